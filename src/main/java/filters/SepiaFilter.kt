package filters

/**
 * Classic sepia toning matrix.
 */
class SepiaFilter : EffectFilter(
    """    c.rgb = clamp(vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131))), 0.0, 1.0);
"""
)
