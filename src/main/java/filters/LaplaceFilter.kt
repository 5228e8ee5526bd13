package filters

/**
 * Grey picture with Laplacian edges drawn light.
 */
class LaplaceFilter : EffectFilter(
    """    float e = luma(abs(cross4(uv, px) - 4.0 * c.rgb));
    c.rgb = vec3(clamp(luma(c.rgb) * 0.6 + e * 3.0, 0.0, 1.0));
"""
)
