package filters

/**
 * Scaly skin: a grid of shaded round scales with a green-yellow cast.
 */
class ReptileFilter : EffectFilter(
    """    vec2 f = fract(uv * vec2(res.x / res.y, 1.0) * 40.0) - 0.5;
    c.rgb = clamp(c.rgb * (1.1 - dot(f, f) * 1.5) * vec3(0.95, 1.05, 0.8), 0.0, 1.0);
"""
)
