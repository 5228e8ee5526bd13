package filters

import animation.AnimatedFilter

/**
 * Analog TV: scanlines, snow and a slowly rolling bright bar.
 */
class TvShopFilter : EffectFilter(
    """    float roll = smoothstep(0.0, 0.1, abs(fract(uv.y - time * 0.2) - 0.5));
    float snow = rand(uv * res + fract(time)) - 0.5;
    c.rgb = clamp(c.rgb * (0.8 + 0.2 * sin(uv.y * res.y * 1.5)) * (1.15 - 0.15 * roll) + snow * 0.15, 0.0, 1.0);
"""
), AnimatedFilter
