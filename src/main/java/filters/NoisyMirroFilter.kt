package filters

import animation.AnimatedFilter

/**
 * Four-way mirror of the lower left quarter with a jittering noise ripple.
 */
class NoisyMirroFilter : EffectFilter(
    """    vec2 p = 0.5 - abs(uv - 0.5);
    c = tex(p + (rand(floor(uv * 80.0) + floor(time * 10.0)) - 0.5) * 0.01);
"""
), AnimatedFilter
