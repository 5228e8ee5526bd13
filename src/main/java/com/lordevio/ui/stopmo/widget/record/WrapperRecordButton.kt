/*
 * A container that turns taps into start and stop commands for the inner RecordRepeatButton. When
 * that button is hidden, a press means play. Otherwise each ACTION_DOWN flips the button's started
 * flag. Starting hides the start image, calls onPress and shows the stop image; stopping reverses
 * those steps and calls onRelease. The inner button returns false from its own touch handler, so
 * touches reach this container.
 */
package com.lordevio.ui.stopmo.widget.record

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import app.util.ViewUtils
import editor.video.motion.fast.slow.R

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
        // While the record button is hidden, every event is consumed, but only ACTION_DOWN
        // triggers onPlay.
        if (!ViewUtils.isVisible(findViewById<RecordRepeatButton>(R.id.recordButton))) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<RecordRepeatButton>(R.id.recordButton).recordListener?.onPlay()
            }
            return true
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            // The started flag lives on the inner button, so it resets when that button is
            // detached from the window.
            if (!findViewById<RecordRepeatButton>(R.id.recordButton).getStarted()) {
                ViewUtils.invisible(findViewById<RecordRepeatButton>(R.id.startRecordButton))
                findViewById<RecordRepeatButton>(R.id.recordButton)!!.recordListener?.onPress()
                findViewById<RecordRepeatButton>(R.id.recordButton).setStarted(true)
                findViewById<RecordRepeatButton>(R.id.recordButton).startRecording()
                ViewUtils.visible(findViewById<ImageView>(R.id.stopRecordImage))
            } else {

                ViewUtils.invisible(findViewById<ImageView>(R.id.stopRecordImage))
                findViewById<RecordRepeatButton>(R.id.recordButton).setStarted(false)
                findViewById<RecordRepeatButton>(R.id.recordButton).stopRecording()
                findViewById<RecordRepeatButton>(R.id.recordButton).recordListener?.onRelease()
                ViewUtils.visible(findViewById<RecordRepeatButton>(R.id.startRecordButton))
            }
            return true
        }
        // ACTION_DOWN returns true above, so later move and up events still arrive here and fall
        // through to false.
        return false
    }

}
