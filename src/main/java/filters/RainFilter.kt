package filters

import animation.AnimatedFilter

/**
 * Rain: thin streaks falling over a slightly darkened picture.
 */
class RainFilter : EffectFilter(
    """    vec2 g = vec2(uv.x * 80.0, uv.y * 4.0 + time * 3.0);
    float streak = step(abs(fract(g.x) - 0.5), 0.08) * step(0.9, rand(floor(g))) * fract(g.y);
    c.rgb = mix(c.rgb * 0.85, vec3(0.8, 0.85, 0.9), streak * 0.6);
"""
), AnimatedFilter
