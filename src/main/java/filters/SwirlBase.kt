package filters

/**
 * Twists the picture around its centre; angle is a GLSL expression (radians at the centre,
 * fading to none at radius 0.5), so it may use time.
 */
open class SwirlBase(angle: String) : EffectFilter(
    """    vec2 q = uv - 0.5;
    float r = length(q);
    float a = atan(q.y, q.x) + ($angle) * max(0.0, 1.0 - r * 2.0);
    c = tex(0.5 + r * vec2(cos(a), sin(a)));
"""
)
