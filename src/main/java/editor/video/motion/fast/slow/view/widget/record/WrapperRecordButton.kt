/*
 * A frame that inflates the record layout and turns each touch-down into a start or stop of the
 * inner RecordRepeatButton, which ignores touches itself. That button's isStarted flag picks the
 * direction. When it is false, the listener hears onRecordStarted before recording begins and the
 * image is shown. When it is true, the image is hidden, recording stops, and then onRecordStopped
 * is sent. Other touch actions return false and are not consumed.
 */
package editor.video.motion.fast.slow.view.widget.record

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView

import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.extensions.hide
import editor.video.motion.fast.slow.core.extensions.show

class WrapperRecordButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaches the layout under this frame, so the findViewById calls below search it.
        inflate(context, R.layout.widget_record, this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (event.action == MotionEvent.ACTION_DOWN) {
            if (!(findViewById<RecordRepeatButton>(AppIds.Id.record)).isStarted) {
                findViewById<RecordRepeatButton>(AppIds.Id.record).recordListener?.onRecordStarted()
                findViewById<RecordRepeatButton>(AppIds.Id.record).isStarted = true
                findViewById<RecordRepeatButton>(AppIds.Id.record).startRecording()
                findViewById<ImageView>(AppIds.Id.image).show()
            } else {
                findViewById<ImageView>(AppIds.Id.image).hide()
                findViewById<RecordRepeatButton>(AppIds.Id.record).isStarted = false
                findViewById<RecordRepeatButton>(AppIds.Id.record).stopRecording()
                findViewById<RecordRepeatButton>(AppIds.Id.record).recordListener?.onRecordStopped()
            }
            true
        } else false
    }

}
