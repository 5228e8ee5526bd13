package filters

/**
 * Triangle mosaic: each 24-pixel square split on its diagonal, each half one colour.
 */
class PolygonsFilter : EffectFilter(
    """    vec2 cell = 24.0 * px;
    vec2 g = uv / cell;
    vec2 f = fract(g);
    c = tex((floor(g) + (f.x > f.y ? vec2(0.667, 0.333) : vec2(0.333, 0.667))) * cell);
"""
)
