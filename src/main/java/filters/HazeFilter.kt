package filters

/**
 * A pale haze that thickens toward the top of the picture.
 */
class HazeFilter : EffectFilter(
    """    c.rgb = mix(c.rgb, vec3(0.9, 0.92, 0.95), 0.05 + 0.25 * uv.y);
"""
)
