package filters

/**
 * Anaglyph with a warm, slightly faded film grade.
 */
class AnaglyphFujiFilm : AnaglyphBase(0.008f, 1.05f, 1.0f, 0.9f, 0.9f)
