package filters

import animation.AnimatedFilter

/**
 * Wobbling picture whose hues cycle across it and over time.
 */
class LsdFilter : EffectFilter(
    """    c = tex(uv + 0.01 * vec2(sin(uv.y * 15.0 + time * 2.0), cos(uv.x * 15.0 + time * 2.0)));
    c.rgb = clamp(hueRotate(c.rgb, time * 3.0 + uv.x * 6.0), 0.0, 1.0);
"""
), AnimatedFilter
