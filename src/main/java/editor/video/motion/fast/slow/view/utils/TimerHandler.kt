/*
 * Drives a repeating tick on the Handler's looper thread. Each time the delayed message arrives,
 * every registered listener's timer() runs and the next message is scheduled updateInterval ms
 * later. register and unregister restart or cancel the cycle. The cycle ends once the listener set
 * is empty.
 */
package editor.video.motion.fast.slow.view.utils

import android.os.Handler
import android.os.Message

class TimerHandler(private val updateInterval: Long) : Handler() {

    /**
     * A set, so registering the same listener twice still yields one callback per tick.
     */
    private val listeners = mutableSetOf<TimeHandlerListener>()

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // The braced block is a lambda invoked at once with (). next() runs after every
            // listener, but start's hasMessages check keeps just one message queued. An empty set
            // reschedules nothing.
            MSG_UPDATE_PROGRESS -> listeners.forEach { listener -> {
                listener.timer()
                next()
            }()
            }
        }
    }

    fun register(listener: TimeHandlerListener?) {
        listener?.let { listeners.add(it) }
        next()
    }

    private fun next() {
        if (listeners.isNotEmpty()) {
            start()
        } else {
            stop()
        }
    }

    fun start() {
        if (!hasMessages(MSG_UPDATE_PROGRESS)) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), updateInterval)
        }
    }

    fun unregister(listener: TimeHandlerListener?) {
        listener?.let { listeners.remove(it) }
        next()
    }

    private fun stop() {
        removeMessages(MSG_UPDATE_PROGRESS)
    }

    companion object {
        private const val MSG_UPDATE_PROGRESS = 0
    }

    interface TimeHandlerListener {
        fun timer()
    }
}
