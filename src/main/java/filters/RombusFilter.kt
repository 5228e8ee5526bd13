package filters

/**
 * Diamond mosaic: the picture cut into rhombi, each one colour.
 */
class RombusFilter : EffectFilter(
    """    vec2 g = floor(vec2(uv.x + uv.y, uv.x - uv.y) * 30.0) + 0.5;
    c = tex(vec2(g.x + g.y, g.x - g.y) / 60.0);
"""
)
