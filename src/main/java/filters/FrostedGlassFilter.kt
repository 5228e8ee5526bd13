package filters

/**
 * Frosted glass: each pixel taken from a random spot up to 5 pixels away.
 */
class FrostedGlassFilter : EffectFilter(
    """    c = tex(uv + (vec2(rand(uv), rand(uv + 1.7)) - 0.5) * 10.0 * px);
"""
)
