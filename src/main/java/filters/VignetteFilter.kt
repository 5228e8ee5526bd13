package filters

/**
 * Darkens the corners, leaving the middle untouched.
 */
class VignetteFilter : EffectFilter(
    """    c.rgb *= mix(1.0, 0.25, smoothstep(0.3, 0.8, distance(uv, vec2(0.5))));
"""
)
