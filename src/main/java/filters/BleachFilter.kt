package filters

/**
 * Bleach bypass: the picture overlaid on its own luminance, 70 %.
 */
class BleachFilter : EffectFilter(
    """    vec3 l = vec3(luma(c.rgb));
    vec3 o = mix(2.0 * c.rgb * l, 1.0 - 2.0 * (1.0 - c.rgb) * (1.0 - l), step(0.5, l));
    c.rgb = mix(c.rgb, o, 0.7);
"""
)
