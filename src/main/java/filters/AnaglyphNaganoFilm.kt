package filters

/**
 * Anaglyph with a narrow split and a muted green grade.
 */
class AnaglyphNaganoFilm : AnaglyphBase(0.006f, 0.95f, 1.05f, 0.95f, 0.8f)
