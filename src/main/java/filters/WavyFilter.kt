package filters

import animation.AnimatedFilter

/**
 * Horizontal waves running down the picture.
 */
class WavyFilter : EffectFilter(
    """    c = tex(uv + vec2(sin(uv.y * 20.0 + time * 3.0) * 0.01, 0.0));
"""
), AnimatedFilter
