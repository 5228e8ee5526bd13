package filters

import animation.AnimatedFilter

/**
 * Spyglass: a round magnifier wandering over a darkened picture.
 */
class SpyGlassFilter : EffectFilter(
    """    vec2 centre = 0.5 + 0.25 * vec2(sin(time * 0.7), cos(time * 0.5));
    float r = length((uv - centre) * vec2(res.x / res.y, 1.0));
    c = mix(tex(centre + (uv - centre) * 0.6), c * 0.25, smoothstep(0.24, 0.26, r));
"""
), AnimatedFilter
