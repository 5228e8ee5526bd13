package filters

/**
 * Black and white by luminance.
 */
class GrayscaleFilter : EffectFilter(
    """    c.rgb = vec3(luma(c.rgb));
"""
)
