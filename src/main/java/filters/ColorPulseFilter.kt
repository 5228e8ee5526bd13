package filters

import animation.AnimatedFilter

/**
 * Saturation pulsing between grey and vivid.
 */
class ColorPulseFilter : EffectFilter(
    """    c.rgb = clamp(mix(vec3(luma(c.rgb)), c.rgb, 1.0 + 0.8 * sin(time * 4.0)), 0.0, 1.0);
"""
), AnimatedFilter
