package filters

/**
 * Colour balance: bluer shadows, warmer highlights.
 */
class ColorBalanceFilter : EffectFilter(
    """    c.rgb = clamp(c.rgb + mix(vec3(-0.03, 0.0, 0.06), vec3(0.06, 0.02, -0.05), luma(c.rgb)), 0.0, 1.0);
"""
)
