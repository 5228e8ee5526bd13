/*
 * Runs a repeating progress poll on this Handler: startUpdateProgress posts the callback after
 * updateInterval, and each delivery reposts it only while the callback returns true.
 * cancelUpdateProgress ends the cycle by dropping any pending update.
 */
package editor.video.motion.fast.slow.view.utils

import android.os.Handler
import android.os.Message

class ProgressHandler(private val updateInterval: Long) : Handler() {

    companion object {
        private const val MSG_UPDATE_PROGRESS = 0
    }

    var isProgressReportingEnabled = true

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_UPDATE_PROGRESS -> onUpdateProgress(msg.obj as () -> Boolean)
        }
    }

    private fun onUpdateProgress(callback: () -> Boolean) {
        if (callback())
            startUpdateProgress(callback)
    }

    fun startUpdateProgress(callback: () -> Boolean) {
        // A call while an update is pending is dropped, even with a different callback, so at most
        // one update is queued; with reporting disabled, nothing is posted.
        if (isProgressReportingEnabled && !hasMessages(MSG_UPDATE_PROGRESS)) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS, callback), updateInterval)
        }
    }

    fun cancelUpdateProgress() {
        removeMessages(MSG_UPDATE_PROGRESS)
    }
}
