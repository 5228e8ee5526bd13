package filters

import animation.AnimatedFilter

/**
 * Green monochrome crossed by columns of falling light.
 */
class MatrixFilter : EffectFilter(
    """    float col = floor(uv.x * 80.0);
    float fall = fract(uv.y + time * (0.2 + rand(vec2(col, 1.0)) * 0.5));
    c.rgb = vec3(0.1, 1.0, 0.3) * luma(c.rgb) * (0.5 + 0.6 * fall);
"""
), AnimatedFilter
