package filters

/**
 * Anaglyph with a pink, saturated grade.
 */
class AnaglyphKyotoFilm : AnaglyphBase(0.01f, 1.1f, 0.95f, 1.0f, 1.15f)
