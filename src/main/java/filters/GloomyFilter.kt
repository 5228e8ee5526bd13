package filters

/**
 * Cold look: half desaturated, blue-shifted and darker.
 */
class GloomyFilter : EffectFilter(
    """    c.rgb = mix(c.rgb, vec3(luma(c.rgb)), 0.5) * vec3(0.8, 0.9, 1.05) * 0.9;
"""
)
