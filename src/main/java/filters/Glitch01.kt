package filters

/**
 * Many thin bands that jump sideways, no colour split.
 */
class Glitch01 : GlitchBase(24f, 0.8f, 0.5f, 0f)
