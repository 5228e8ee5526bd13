package filters

/**
 * Anaglyph graded cold and dark blue, half desaturated.
 */
class AnaglyphColdNightFilter : AnaglyphBase(0.01f, 0.8f, 0.95f, 1.2f, 0.6f)
