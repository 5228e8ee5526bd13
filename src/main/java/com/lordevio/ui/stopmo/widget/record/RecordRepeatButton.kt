/*
 * A record button driven only by its parent: it ignores touches and repeats its progress cycle.
 * Each time update either records the current time or stops. Near the end of the duration it fires
 * onPlay once per cycle, and when the full duration is reached it starts a new cycle. started
 * tracks the parent's toggle state and is cleared when the view is detached.
 */
package com.lordevio.ui.stopmo.widget.record

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class RecordRepeatButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecordButton(context, attrs, defStyle) {

    private var started: Boolean = false
    private var finished: Boolean = false

    /**
     * Each tick while recording stores the time and calls onRecordPause; otherwise recording stops and
     * onRelease fires.
     */
    override fun onTimeUpdate(current: Long) {
        if (recording) {
            currentTime = current
            recordListener?.onRecordPause()
        } else {
            stopRecording()
            recordListener?.onRelease()
        }
        // onPlay fires once when current passes duration − 400. For example, with a duration of
        // 3000 it fires at any tick above 2600, and finished stops it from firing again until
        // startRecording clears it.
        if (current > duration - 400 && !finished) {
            finished = true
            recordListener?.onPlay()
        }
        // Restart once the full duration is reached
        if (current == duration) {
            stopRecording()
            startRecording()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves touches to the parent, WrapperRecordButton, which handles
        // starting and stopping.
        return false
    }

    override fun startRecording() {
        recording = true
        // Clearing finished lets the end-of-cycle onPlay fire again in the new cycle.
        finished = false
        startProgressAnimator()
    }

    override fun stopRecording() {
        animation?.cancel()
        progressAnimator?.cancel()
        recording = false
        currentTime = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        started = false
    }

    fun getStarted(): Boolean {
        return started
    }

    fun setFinished(finished: Boolean) {
        this.finished = finished
    }

    fun setStarted(started: Boolean) {
        this.started = started
    }

}
