package filters

import animation.AnimatedFilter

/**
 * Double vision: two copies of the picture drifting apart and back.
 */
class DrunkFilter : EffectFilter(
    """    vec2 o = vec2(sin(time * 2.0), cos(time * 1.7)) * 0.015;
    c = (tex(uv + o) + tex(uv - o)) * 0.5;
"""
), AnimatedFilter
