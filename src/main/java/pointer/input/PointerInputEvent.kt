/*
 * Groups the per-pointer samples with their source MotionEvent; the timestamp is accepted but
 * never stored.
 */
package pointer.input

import android.view.MotionEvent

class PointerInputEvent(
    @Suppress("UNUSED_PARAMETER") timestamp: Long,
    val pointers: List<PointerInputEventData>,
    val motionEvent: MotionEvent
)
