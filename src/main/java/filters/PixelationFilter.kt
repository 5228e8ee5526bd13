package filters

/**
 * Square pixels 12 pixels wide.
 */
class PixelationFilter : EffectFilter(
    """    vec2 cell = 12.0 * px;
    c = tex((floor(uv / cell) + 0.5) * cell);
"""
)
