package filters

/**
 * Negative: every channel inverted.
 */
class InvertFilter : EffectFilter(
    """    c.rgb = 1.0 - c.rgb;
"""
)
