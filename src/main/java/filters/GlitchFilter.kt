package filters

/**
 * Frequent small band shifts with a light colour split.
 */
class GlitchFilter : GlitchBase(40f, 0.7f, 0.3f, 0.02f)
