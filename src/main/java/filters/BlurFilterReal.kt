package filters

/**
 * Soft blur: 3x3 box average of samples two pixels apart.
 */
class BlurFilterReal : EffectFilter(
    """    c.rgb = box9(uv, px * 2.0);
"""
)
