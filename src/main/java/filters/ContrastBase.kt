package filters

import filters.EffectFilter.Companion.glsl

/**
 * Scales contrast around mid-grey by 1 + lower + raise: a negative lower flattens the picture, a
 * positive raise steepens it.
 */
open class ContrastBase(lower: Float, raise: Float) : EffectFilter(
    "    c.rgb = clamp((c.rgb - 0.5) * ${glsl(1f + lower + raise)} + 0.5, 0.0, 1.0);\n"
)
