package filters

import animation.AnimatedFilter

/**
 * Two-tone picture in which random blocks flip between black and white, 8 times a second.
 */
class BinaryGlitchFilter : EffectFilter(
    """    float l = step(0.5, luma(c.rgb));
    float flip = step(0.8, rand(floor(uv * vec2(16.0, 9.0)) + floor(time * 8.0)));
    c.rgb = vec3(abs(l - flip));
"""
), AnimatedFilter
