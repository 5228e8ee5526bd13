package filters

/**
 * Black light: violet mid-tones with cyan glowing highlights.
 */
class UltravioletFilter : EffectFilter(
    """    float l = luma(c.rgb);
    c.rgb = clamp(vec3(0.55, 0.1, 1.0) * l * 1.4 + vec3(0.1, 0.9, 0.9) * pow(l, 4.0), 0.0, 1.0);
"""
)
