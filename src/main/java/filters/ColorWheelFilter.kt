package filters

import animation.AnimatedFilter

/**
 * Hues turn round the colour wheel, one radian a second.
 */
class ColorWheelFilter : EffectFilter(
    """    c.rgb = clamp(hueRotate(c.rgb, time), 0.0, 1.0);
"""
), AnimatedFilter
