package filters

import animation.AnimatedFilter

/**
 * A swirl that winds back and forth with time.
 */
class SpiralsFilter : SwirlBase("sin(time) * 4.0"), AnimatedFilter
