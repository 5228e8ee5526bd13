package filters

/**
 * A fixed swirl of 3 radians at the centre.
 */
class WarpFilter : SwirlBase("3.0")
