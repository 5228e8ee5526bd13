package filters

/**
 * A fixed film tone: lifted blacks, warm cast, slightly faded colours.
 */
class FixedToneFilter : EffectFilter(
    """    c.rgb = c.rgb * vec3(0.92, 0.88, 0.8) + vec3(0.08, 0.07, 0.06);
    c.rgb = mix(vec3(luma(c.rgb)), c.rgb, 0.85);
"""
)
