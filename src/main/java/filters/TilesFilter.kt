package filters

/**
 * Square tiles, each one colour, with dark grout between them.
 */
class TilesFilter : EffectFilter(
    """    vec2 scale = vec2(12.0, 12.0 * res.y / res.x);
    vec2 g = uv * scale;
    vec2 f = min(fract(g), 1.0 - fract(g));
    c = tex((floor(g) + 0.5) / scale);
    c.rgb *= 0.6 + 0.4 * step(0.06, min(f.x, f.y));
"""
)
