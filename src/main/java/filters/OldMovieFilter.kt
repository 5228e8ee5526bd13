package filters

import animation.AnimatedFilter

/**
 * Old black-and-white film: flicker, grain, scratches and dark edges.
 */
class OldMovieFilter : EffectFilter(
    """    float flick = 0.9 + 0.1 * rand(vec2(floor(time * 12.0)));
    float grain = rand(uv * res + fract(time)) - 0.5;
    float scratch = step(0.997, rand(vec2(floor(uv.x * 300.0), floor(time * 8.0))));
    float v = mix(1.0, 0.4, smoothstep(0.35, 0.8, distance(uv, vec2(0.5))));
    c.rgb = vec3(clamp((luma(c.rgb) * flick + grain * 0.12) * v - scratch * 0.3, 0.0, 1.0)) * vec3(1.0, 0.97, 0.9);
"""
), AnimatedFilter
