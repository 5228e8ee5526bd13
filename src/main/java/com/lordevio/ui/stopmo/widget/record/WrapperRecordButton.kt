package com.lordevio.ui.stopmo.widget.record

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.ViewUtils
import editor.video.motion.fast.slow.R
import ids.ViewIds

class WrapperRecordButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.v2_widget_record, this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While recordButton is hidden, a press only requests play, and every event of the gesture
        // is consumed.
        if (!ViewUtils.isVisible(findViewById<RecordRepeatButton>(ViewIds.recordButton))) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<RecordRepeatButton>(ViewIds.recordButton).recordListener?.onPlay()
            }
            return true
        }

        // Each ACTION_DOWN toggles between starting and stopping, with started holding the state.
        // Other actions are not consumed.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!findViewById<RecordRepeatButton>(ViewIds.recordButton).getStarted()) {
                ViewUtils.invisible(findViewById<RecordRepeatButton>(ViewIds.startRecordButton))
                findViewById<RecordRepeatButton>(ViewIds.recordButton)!!.recordListener?.onPress()
                // started is set before startRecording, so getStarted is already true while
                // recording begins.
                findViewById<RecordRepeatButton>(ViewIds.recordButton).setStarted(true)
                findViewById<RecordRepeatButton>(ViewIds.recordButton).startRecording()
                ViewUtils.visible(findViewById<ImageView>(ViewIds.stopRecordImage))
            } else {

                ViewUtils.invisible(findViewById<ImageView>(ViewIds.stopRecordImage))
                // The stop path mirrors the start path: started is cleared, recording stops,
                // onRelease fires and the start button is shown again.
                findViewById<RecordRepeatButton>(ViewIds.recordButton).setStarted(false)
                findViewById<RecordRepeatButton>(ViewIds.recordButton).stopRecording()
                findViewById<RecordRepeatButton>(ViewIds.recordButton).recordListener?.onRelease()
                ViewUtils.visible(findViewById<RecordRepeatButton>(ViewIds.startRecordButton))
            }
            return true
        }
        return false
    }

}
