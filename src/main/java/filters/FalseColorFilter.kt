package filters

/**
 * Luminance mapped from deep blue through magenta to red.
 */
class FalseColorFilter : EffectFilter(
    """    float l = luma(c.rgb);
    c.rgb = mix(mix(vec3(0.0, 0.0, 0.5), vec3(0.8, 0.0, 0.6), smoothstep(0.0, 0.5, l)), vec3(1.0, 0.1, 0.0), smoothstep(0.5, 1.0, l));
"""
)
