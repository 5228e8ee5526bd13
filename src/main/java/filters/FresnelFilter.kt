package filters

/**
 * Fresnel lens: concentric rings that each magnify the picture a little.
 */
class FresnelFilter : EffectFilter(
    """    vec2 q = uv - 0.5;
    c = tex(0.5 + q * (0.85 + 0.15 * fract(length(q) * 12.0)));
"""
)
