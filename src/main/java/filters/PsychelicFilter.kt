package filters

import animation.AnimatedFilter

/**
 * Psychedelic: hues turned by brightness and time, saturation boosted.
 */
class PsychelicFilter : EffectFilter(
    """    c.rgb = hueRotate(c.rgb, luma(c.rgb) * 6.0 + time * 2.0);
    c.rgb = clamp(mix(vec3(luma(c.rgb)), c.rgb, 1.5), 0.0, 1.0);
"""
), AnimatedFilter
