package filters

import animation.AnimatedFilter

/**
 * Flames: a heat palette on luminance, with a flickering vertical shimmer.
 */
class FireFilter : EffectFilter(
    """    vec2 p = uv + vec2(0.0, (rand(vec2(floor(uv.x * 60.0), floor(time * 10.0))) - 0.5) * 0.01);
    float l = luma(tex(p).rgb);
    c.rgb = clamp(vec3(l * 1.8, l * l * 1.3, l * l * l * 0.6), 0.0, 1.0);
"""
), AnimatedFilter
