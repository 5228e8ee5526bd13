package filters

/**
 * Few wide bands that jump far, with a strong colour split.
 */
class Glitch02 : GlitchBase(6f, 0.9f, 1.0f, 0.04f)
