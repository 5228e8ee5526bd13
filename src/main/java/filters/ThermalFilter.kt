package filters

/**
 * Thermal camera: cold blue through yellow to hot red by luminance.
 */
class ThermalFilter : EffectFilter(
    """    float l = luma(c.rgb);
    c.rgb = mix(mix(vec3(0.0, 0.0, 1.0), vec3(1.0, 1.0, 0.0), smoothstep(0.0, 0.5, l)), vec3(1.0, 0.0, 0.0), smoothstep(0.5, 1.0, l));
"""
)
