package filters

/**
 * Anaglyph with a wide split and a neon blue grade.
 */
class AnaglyphTokyoFilm : AnaglyphBase(0.016f, 0.95f, 1.0f, 1.12f, 1.25f)
