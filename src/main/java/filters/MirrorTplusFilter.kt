package filters

/**
 * The top half mirrored onto the bottom.
 */
class MirrorTplusFilter : EffectFilter(
    """    c = tex(vec2(uv.x, uv.y > 0.5 ? uv.y : 1.0 - uv.y));
"""
)
