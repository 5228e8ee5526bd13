/*
 * Inflates the widget_rec layout and turns presses into starting and stopping the RecButtonCirlce
 * with id buttonRec inside it, showing imgStop while a run is active. All recording state lives in
 * that child circle. This class only forwards the listener, the maximum duration and the started
 * flag to it. Each press toggles the state: one starts a run and calls onRecordStart, the next
 * stops it without calling back directly.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import editor.video.motion.fast.slow.R

class RecButton : FrameLayout {

    /**
     * Each constructor inflates the same layout and hides the stop image until a run starts.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.widget_rec, this)
        findViewById<ImageView>(R.id.imgStop).visibility = GONE
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.widget_rec, this)
        findViewById<ImageView>(R.id.imgStop).visibility = GONE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.widget_rec, this)
        findViewById<ImageView>(R.id.imgStop).visibility = GONE
    }

    /**
     * Only ACTION_DOWN is handled and consumed; every other action returns false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!findViewById<RecButtonCirlce>(R.id.buttonRec).started) {
                // The listener is told before the circle is marked started and its animation
                // begins.
                findViewById<RecButtonCirlce>(R.id.buttonRec).recordListener?.onRecordStart()
                findViewById<RecButtonCirlce>(R.id.buttonRec).started = true
                findViewById<RecButtonCirlce>(R.id.buttonRec).start()
                findViewById<ImageView>(R.id.imgStop).visibility = VISIBLE
            } else {
                // Stopping only clears state on the circle; its running progress animator sees
                // that isRecording is false on its next frame, cancels itself and reports
                // onRecordCancel.
                findViewById<ImageView>(R.id.imgStop).visibility = GONE
                findViewById<RecButtonCirlce>(R.id.buttonRec).started = false
                findViewById<RecButtonCirlce>(R.id.buttonRec).stop()
            }
            return true
        }
        return false
    }

    /**
     * Resets the circle when the view leaves the window, so a reattached button starts idle with
     * zero progress.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<RecButtonCirlce>(R.id.buttonRec).started = false
        findViewById<RecButtonCirlce>(R.id.buttonRec).isRecording = false
        findViewById<RecButtonCirlce>(R.id.buttonRec).currentMiliSecond = 0
    }

    fun setListener(listener: OnRecordListener) {
        findViewById<RecButtonCirlce>(R.id.buttonRec).recordListener = listener
    }

    /**
     * Must be set before a run starts, since start reads it for both the progress duration and the
     * scale animation.
     */
    fun setMaxMillisecond(maxMillisecond: Int) {
        findViewById<RecButtonCirlce>(R.id.buttonRec).maxMillisecond = maxMillisecond
    }

    fun getStarted(): Boolean {
       return findViewById<RecButtonCirlce>(R.id.buttonRec).started
    }

    /**
     * Callbacks fired by RecButtonCirlce as a run progresses; only onRecordStart is fired from
     * RecButton itself.
     */
    interface OnRecordListener {
        fun onRecordFinish()
        fun onRecordStart()
        fun onRecord()
        fun onRecordCancel()
    }
}
