package filters

/**
 * Speed: a strong zoom blur.
 */
class GoFastFilter : RadialBlurFilter(0.03f)
