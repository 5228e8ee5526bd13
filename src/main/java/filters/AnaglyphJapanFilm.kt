package filters

/**
 * Anaglyph with the widest split and a warm, vivid grade.
 */
class AnaglyphJapanFilm : AnaglyphBase(0.02f, 1.1f, 1.0f, 0.9f, 1.3f)
