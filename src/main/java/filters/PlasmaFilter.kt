package filters

import animation.AnimatedFilter

/**
 * A moving plasma of colour laid over the picture.
 */
class PlasmaFilter : EffectFilter(
    """    float v = sin(uv.x * 10.0 + time) + sin(uv.y * 10.0 + time) + sin((uv.x + uv.y) * 10.0 + time) + sin(length(uv - 0.5) * 20.0 - time * 2.0);
    vec3 p = 0.5 + 0.5 * cos(vec3(0.0, 2.0, 4.0) + v * 1.5708);
    c.rgb = clamp(mix(c.rgb, c.rgb * p * 1.6, 0.7), 0.0, 1.0);
"""
), AnimatedFilter
