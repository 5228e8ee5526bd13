package filters

/**
 * Posterised to 6 levels per channel.
 */
class PosterizationFilter : EffectFilter(
    """    c.rgb = floor(c.rgb * 5.0 + 0.5) / 5.0;
"""
)
