package filters

/**
 * Seventies print: brown blacks, cream whites, muted colours.
 */
class SeventyFilter : EffectFilter(
    """    c.rgb = mix(vec3(0.1, 0.08, 0.05), vec3(1.0, 0.92, 0.75), c.rgb);
    c.rgb = mix(vec3(luma(c.rgb)), c.rgb, 0.75);
"""
)
