package filters

import animation.AnimatedFilter

/**
 * Night-vision scope: amplified green, noise, scanlines and a round dark edge.
 */
class NightVisionFilter01 : EffectFilter(
    """    float l = luma(c.rgb) * 1.6 + rand(uv * res + floor(time * 24.0)) * 0.2;
    float scope = 1.0 - smoothstep(0.35, 0.75, distance(uv, vec2(0.5)));
    c.rgb = clamp(vec3(0.1, 0.95, 0.2) * l * scope * (0.9 + 0.1 * sin(uv.y * res.y)), 0.0, 1.0);
"""
), AnimatedFilter
