package filters

/**
 * Draws the picture unchanged.
 */
class OriginalFilter : Filter2()
