package filters

/**
 * Pen crosshatching: the darker the pixel, the more diagonal line sets cross it.
 */
class CrosshatchingFilter : EffectFilter(
    """    float l = luma(c.rgb);
    vec2 f = uv * res;
    float ink = step(l, 0.8) * step(mod(f.x + f.y, 10.0), 1.0) + step(l, 0.6) * step(mod(f.x - f.y, 10.0), 1.0)
        + step(l, 0.4) * step(mod(f.x + f.y - 5.0, 10.0), 1.0) + step(l, 0.2) * step(mod(f.x - f.y - 5.0, 10.0), 1.0);
    c.rgb = vec3(1.0 - min(ink, 1.0));
"""
)
