package filters

import filters.EffectFilter.Companion.glsl

/**
 * Zoom blur: averages 8 samples along the line to the centre, the farthest strength*7 closer in,
 * so the edges streak and the centre stays sharp.
 */
open class RadialBlurFilter(strength: Float = 0.012f) : EffectFilter(
    """    vec3 s = vec3(0.0);
    for (int i = 0; i < 8; i++) s += tex(0.5 + (uv - 0.5) * (1.0 - float(i) * ${glsl(strength)})).rgb;
    c.rgb = s / 8.0;
"""
)
