package filters

import animation.AnimatedFilter

/**
 * High-contrast black and white that flashes brighter twice a second.
 */
class BwStrobeFilter : EffectFilter(
    """    float l = smoothstep(0.2, 0.8, luma(c.rgb));
    c.rgb = vec3(l * (1.0 + 0.6 * step(0.5, fract(time * 2.0))));
"""
), AnimatedFilter
