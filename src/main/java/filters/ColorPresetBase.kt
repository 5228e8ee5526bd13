package filters

import filters.EffectFilter.Companion.glsl

/**
 * Tints the picture with the colour (red, green, blue), each 0..1, by a half-strength screen
 * blend: dark tones take on the tint, white stays white.
 */
open class ColorPresetBase(red: Float = 0f, green: Float = 0f, blue: Float = 0f) : EffectFilter(
    "    c.rgb = 1.0 - (1.0 - c.rgb) * (1.0 - 0.5 * vec3(${glsl(red)}, ${glsl(green)}, ${glsl(blue)}));\n"
)
