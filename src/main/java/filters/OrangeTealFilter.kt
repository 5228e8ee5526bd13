package filters

/**
 * Orange and teal grade: teal shadows, orange highlights.
 */
class OrangeTealFilter : EffectFilter(
    """    float l = luma(c.rgb);
    vec3 tone = mix(vec3(0.0, 0.5, 0.55), vec3(1.0, 0.6, 0.25), smoothstep(0.2, 0.8, l));
    c.rgb = clamp(mix(c.rgb, tone * (l + 0.3), 0.35), 0.0, 1.0);
"""
)
