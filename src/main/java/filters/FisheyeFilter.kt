package filters

/**
 * Barrel (fish-eye) lens; the corners that fall outside the picture are black.
 */
class FisheyeFilter : EffectFilter(
    """    vec2 q = uv - 0.5;
    vec2 p = 0.5 + q * (0.7 + 1.2 * dot(q, q));
    c = tex(p) * step(abs(p.x - 0.5), 0.5) * step(abs(p.y - 0.5), 0.5);
"""
)
