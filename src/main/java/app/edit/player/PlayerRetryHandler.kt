/*
 * Restarts a player after errors, on the main looper, up to five times with growing delays. While
 * paused, an error only sets pendingRetry. resume replays it through handleError(null), which
 * schedules the restart without logging again.
 */
package app.edit.player

import android.os.Handler
import android.os.Looper
import app.editor.util.CrashReporter
import app.logging2.FileLogger
import com.lordevio.ui.edit.player.SourceComposite

class PlayerRetryHandler(val player: SourcePlayer) {

    var retryCount = 0
        private set

    /**
     * Grows by 200 ms per restart, so successive restarts wait 500, 700, 900, 1100 and 1300 ms.
     */
    var retryDelay = 500L
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var source: SourceComposite? = null
    private var resumed = false
    private var pendingRetry = false

    private fun restartPlayer(source: SourceComposite) {
        // The pause state is checked again when the delayed restart runs, since pause may have
        // been called during the delay.
        if (resumed) {
            player.setSource(source)
            player.rewind()
            FileLogger.error("${retryCount}) Restart player after: $retryDelay")
            backoff()
        } else {
            pendingRetry = true
        }
    }

    private fun backoff() {
        retryCount++
        retryDelay += 200L
    }

    fun handleError(e: Throwable?) {
        e?.let { PlayerException.fromThrowable(it) }?.also {
            FileLogger.logException(it)
            CrashReporter.recordException(it)
        }

        val source = this.source ?: return
        if (resumed) {
            if (retryCount < 5) {
                // Drops any restart already queued, so a burst of errors yields one restart.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ restartPlayer(source) }, retryDelay)
            }
        } else {
            pendingRetry = true
        }
    }

    fun pause() {
        resumed = false
    }

    fun resume() {
        resumed = true
        if (pendingRetry) {
            pendingRetry = false
            handleError(null)
        }
    }

    fun setSource(source: SourceComposite?) {
        this.source = source
    }
}
