package filters

/**
 * Plain red/cyan anaglyph.
 */
class AnaglyphFilter : AnaglyphBase(0.012f)
