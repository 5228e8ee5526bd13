package filters

import animation.AnimatedFilter
import filters.EffectFilter.Companion.glsl

/**
 * Digital glitch that changes 12 times a second: the picture is cut into bands horizontal
 * stripes, a band whose random value passes threshold slides sideways by up to amount, and the
 * red and blue channels split apart by up to split.
 */
open class GlitchBase(bands: Float, threshold: Float, amount: Float, split: Float) : EffectFilter(
    """    float t = floor(time * 12.0);
    float r = rand(vec2(floor(uv.y * ${glsl(bands)}), t));
    vec2 p = vec2(fract(uv.x + step(${glsl(threshold)}, r) * (r - ${glsl(threshold)}) * ${glsl(amount)}), uv.y);
    vec2 s = vec2(${glsl(split)} * (rand(vec2(t, 3.0)) - 0.5), 0.0);
    c = vec4(tex(p + s).r, tex(p).g, tex(p - s).b, 1.0);
"""
), AnimatedFilter
