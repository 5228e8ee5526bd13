/*
 * Shows the thumbs of TimeLineRangeView but draws no shadow and ignores all touches, so the thumbs
 * stay where measuring places them.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

class TutorialRangeView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
                                                : TimeLineRangeView(context, attrs, defStyleAttr) {


    override fun drawShadow(canvas: Canvas) {
//        DO NOTHING
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false declines the gesture, so no later events of it reach this view.
        return false
    }
}
