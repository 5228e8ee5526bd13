package filters

/**
 * Unsharp mask on the four neighbours.
 */
class SharpenFilter : EffectFilter(
    """    c.rgb = clamp(c.rgb * 2.0 - cross4(uv, px) * 0.25, 0.0, 1.0);
"""
)
