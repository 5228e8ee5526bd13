package filters

import filters.EffectFilter.Companion.glsl

/**
 * Red/cyan anaglyph: red comes from the picture shifted left by shift (in uv units), green and
 * blue from it shifted right; then a film grade multiplies by (red, green, blue) and sets the
 * saturation (1 keeps it).
 */
open class AnaglyphBase(
    shift: Float,
    red: Float = 1f,
    green: Float = 1f,
    blue: Float = 1f,
    saturation: Float = 1f
) : EffectFilter(
    """    vec2 s = vec2(${glsl(shift)}, 0.0);
    c.rgb = vec3(tex(uv - s).r, tex(uv + s).gb) * vec3(${glsl(red)}, ${glsl(green)}, ${glsl(blue)});
    c.rgb = clamp(mix(vec3(luma(c.rgb)), c.rgb, ${glsl(saturation)}), 0.0, 1.0);
"""
)
