package filters

/**
 * Pencil sketch: Sobel edges drawn dark on white.
 */
class EdgeFilter : EffectFilter(
    """    c.rgb = vec3(1.0 - clamp(sobel(uv, px), 0.0, 1.0));
"""
)
