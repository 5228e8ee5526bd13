/*
 * Feeds every touch to the gesture detector and returns true, so the view consumes each touch
 * whether or not a gesture matched.
 */
package editor.video.motion.fast.slow.view.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }
}
