package animation

import app.ui.callback.TimeCallback
import callback.OffsetCallback

/**
 * A filter whose picture moves with time: the store preview animates it by sweeping the offset,
 * which it takes as its time.
 */
interface AnimatedFilter : TimeCallback, OffsetCallback {
    override fun setOffset(offset: Float) = setTime(offset)
}
