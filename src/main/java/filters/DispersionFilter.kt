package filters

/**
 * Lens dispersion: red magnified and blue shrunk around the centre.
 */
class DispersionFilter : EffectFilter(
    """    vec2 q = uv - 0.5;
    c = vec4(tex(0.5 + q * 0.98).r, c.g, tex(0.5 + q * 1.02).b, c.a);
"""
)
