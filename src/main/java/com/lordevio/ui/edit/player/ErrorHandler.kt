/*
 * Retries playback after errors by reloading a recorded source after a growing delay, but only
 * while attached. onResume and onPause toggle attachment; an error arriving while detached, or a
 * delayed retry firing then, is deferred and replayed on the next onResume. Each restart adds one
 * attempt and 200 ms, so the waits run 500, 700, 900, 1100 and 1300 ms, and no further retry is
 * scheduled after the fifth.
 */
package com.lordevio.ui.edit.player

import android.os.Handler
import android.os.Looper

import com.crashlytics.android.Crashlytics
import com.lordevio.core.utils.Dev

class ErrorHandler(val player: VideoPlayer) {


    private val handler = Handler(Looper.getMainLooper())

    private var isAttached = false

    private var retryOnResume = false

    /**
     * Source reloaded on each retry; while it is null, errors are only logged.
     */
    var attemptSource: SourceComposite? = null

    var currentAttempt = 0

    var currentTimeAttempt = START_TIME_ATTEMPT

    /**
     * A null error skips logging; onResume passes null to replay a deferred retry.
     */
    fun handleError(e: Throwable?) {
        e?.let { error ->
            Crashlytics.logException(PlayerException.createForLog(error))
        }
        attemptSource?.let { currentAttemptUri ->
            if (isAttached) {
                if (currentAttempt < MAX_ATTEMPT) {
                    // Clears any pending retry so back-to-back errors schedule only one restart
                    // and the count advances once per restart.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (isAttached) {
                            player.source = currentAttemptUri
                            player.restore()
                            Dev.e("attempt restart : $currentAttempt, time: $currentTimeAttempt")
                            iterate()
                        } else {
                            retryOnResume = true
                        }
                    }, currentTimeAttempt)
                }
            } else {
                retryOnResume = true
            }
        }
    }

    private fun iterate() {
        currentAttempt++
        currentTimeAttempt += ITERATION_TIME
    }

    fun onResume() {
        isAttached = true
        if (retryOnResume) {
            retryOnResume = false
            handleError(null)
        }
    }

    fun onPause() {
        isAttached = false

    }

    companion object {

        const val MAX_ATTEMPT = 5
        const val START_TIME_ATTEMPT = 500L
        const val ITERATION_TIME = 200L
    }
}
