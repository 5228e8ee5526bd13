package filters

import animation.AnimatedFilter

/**
 * Coloured spotlights turning around the centre.
 */
class DiscoLightFilter : EffectFilter(
    """    vec2 q = uv - 0.5;
    vec3 light = 0.5 + 0.5 * cos(vec3(0.0, 2.1, 4.2) + (atan(q.y, q.x) + time) * 3.0);
    c.rgb = clamp(c.rgb * (0.6 + 0.8 * light * (1.0 - smoothstep(0.0, 0.9, length(q)))), 0.0, 1.0);
"""
), AnimatedFilter
