package filters

/**
 * Solarisation: pixels brighter than mid-grey are inverted.
 */
class SolarizationFilter : EffectFilter(
    """    c.rgb = mix(c.rgb, 1.0 - c.rgb, step(0.5, luma(c.rgb)));
"""
)
