/*
 * Forwards every touch on a view to a GestureDetector and always returns true, so the event counts
 * as consumed.
 */
package editor.video.motion.fast.slow.view.widget.player

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        detector.onTouchEvent(event)
        return true
    }
}
