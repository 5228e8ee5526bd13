package filters

import filters.EffectFilter.Companion.glsl

/**
 * Turns every hue by angle degrees, keeping luminance and saturation (rotation in YIQ space).
 */
open class HueRotateBase(angle: Float) : EffectFilter(
    "    c.rgb = clamp(hueRotate(c.rgb, radians(${glsl(angle)})), 0.0, 1.0);\n"
)
