package filters

/**
 * Embossed relief: each pixel lit by the luminance step along the diagonal.
 */
class BeveledFilter : EffectFilter(
    """    c.rgb = clamp(c.rgb + (luma(tex(uv + px).rgb) - luma(tex(uv - px).rgb)) * 2.0, 0.0, 1.0);
"""
)
