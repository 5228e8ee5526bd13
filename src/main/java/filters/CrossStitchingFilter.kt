package filters

/**
 * Cross stitch: an X of the colour of each 8-pixel cell on pale cloth.
 */
class CrossStitchingFilter : EffectFilter(
    """    vec2 f = uv * res;
    vec2 m = mod(f, 8.0);
    vec3 thread = tex((f - m + 4.0) * px).rgb;
    c.rgb = abs(m.x - m.y) < 1.5 || abs(m.x + m.y - 8.0) < 1.5 ? thread : vec3(0.95);
"""
)
