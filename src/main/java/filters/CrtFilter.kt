package filters

/**
 * Old CRT screen: curved glass, shifted red and blue, scanlines, black outside the tube.
 */
class CrtFilter : EffectFilter(
    """    vec2 q = uv - 0.5;
    vec2 p = 0.5 + q * (1.0 + dot(q, q) * 0.15);
    c = vec4(tex(p + vec2(px.x, 0.0)).r, tex(p).g, tex(p - vec2(px.x, 0.0)).b, 1.0);
    c.rgb *= (0.85 + 0.15 * sin(p.y * res.y * 3.14159)) * step(abs(p.x - 0.5), 0.5) * step(abs(p.y - 0.5), 0.5);
"""
)
