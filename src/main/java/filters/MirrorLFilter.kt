package filters

/**
 * The left half mirrored onto the right.
 */
class MirrorLFilter : EffectFilter(
    """    c = tex(vec2(uv.x < 0.5 ? uv.x : 1.0 - uv.x, uv.y));
"""
)
