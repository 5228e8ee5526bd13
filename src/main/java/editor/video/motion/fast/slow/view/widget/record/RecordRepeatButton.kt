/*
 * A record button that ignores its own touches and reacts to time ticks: while recording it stores
 * the time and reports each tick, otherwise it stops and reports the stop. Recording grows the
 * button to 1.2× scale over the full duration, and stopping shrinks it back within 100 ms. A tick
 * equal to the duration restarts recording, so it loops until stopped from outside.
 */
package editor.video.motion.fast.slow.view.widget.record

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class RecordRepeatButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProgressButton(context, attrs, defStyleAttr) {

    var isStarted = false
    private var isFinished = false

    override fun onTouchEvent(event: MotionEvent): Boolean = false

    override fun onTimeTick(time: Long) {
        if (isRecording) {
            currentTime = time
            recordListener?.onRecordTick()
        } else {
            stopRecording()
            recordListener?.onRecordStopped()
        }
        // Reported once per pass; e.g. with duration 3000 it fires on the first tick above 2600,
        // and startRecording clears the flag again.
        if (time > duration - 400 && !isFinished) {
            isFinished = true
            recordListener?.onRecordNearEnd()
        }
        // Only exact equality restarts; a tick that jumps past the duration does not.
        if (time == duration) {
            stopRecording()
            startRecording()
        }
    }

    override fun startRecording() {
        isRecording = true
        isFinished = false
        scaleX = 1f
        scaleY = 1f
        animateScale(1.2f, 1.2f, duration)
        startProgressAnimation()
    }

    override fun stopRecording() {
        animation?.cancel()
        progressAnimator?.cancel()
        isRecording = false
        currentTime = 0
        animateScale(1f, 1f, 100)
    }

    fun setFinished(finished: Boolean) {
        isFinished = finished
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isStarted = false
    }

}
