package filters

import animation.AnimatedFilter

/**
 * Red, green and blue drift apart in different directions, pulsing with time.
 */
class SplitColorFilter : EffectFilter(
    """    float s = 0.01 + 0.01 * sin(time * 2.0);
    c = vec4(tex(uv + vec2(s, 0.0)).r, tex(uv + vec2(0.0, s)).g, tex(uv - vec2(s, 0.0)).b, c.a);
"""
), AnimatedFilter
