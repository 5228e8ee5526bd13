package filters

/**
 * Bright black and white: shadows crushed, highlights pushed up.
 */
class BwLightFilter : EffectFilter(
    """    c.rgb = vec3(clamp(smoothstep(0.05, 0.85, luma(c.rgb)) * 1.1, 0.0, 1.0));
"""
)
