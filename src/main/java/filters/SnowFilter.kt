package filters

import animation.AnimatedFilter

/**
 * Falling snow in two layers of flakes.
 */
class SnowFilter : EffectFilter(
    """    float s = flakes(uv, 12.0, time) + flakes(uv, 24.0, time * 1.5) * 0.7;
    c.rgb = mix(c.rgb, vec3(1.0), clamp(s, 0.0, 1.0));
""",
    """float flakes(vec2 uv, float scale, float t) {
    vec2 g = uv * scale + vec2(0.0, t);
    vec2 id = floor(g);
    vec2 o = (vec2(rand(id), rand(id + 7.1)) - 0.5) * 0.6;
    return step(rand(id + 3.3), 0.35) * (1.0 - smoothstep(0.05, 0.12, length(fract(g) - 0.5 - o)));
}
"""
), AnimatedFilter
