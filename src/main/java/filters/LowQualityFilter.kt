package filters

/**
 * Low-quality video: 6-pixel blocks and 6 levels per channel.
 */
class LowQualityFilter : EffectFilter(
    """    vec2 cell = 6.0 * px;
    c = tex((floor(uv / cell) + 0.5) * cell);
    c.rgb = floor(c.rgb * 6.0 + 0.5) / 6.0;
"""
)
