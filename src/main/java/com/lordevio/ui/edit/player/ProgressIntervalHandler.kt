/*
 * Polls a video player on this Handler's thread and passes its playback fraction to registered
 * listeners every updateInterval milliseconds. One self-rescheduling message drives the loop:
 * registering starts it, each delivery posts the next one, and it stops once the listener list is
 * empty.
 */
package com.lordevio.ui.edit.player

import android.os.Handler
import android.os.Message

class ProgressIntervalHandler(
    private val videoPlayer: BasePlayer<SourceComposite>,
    private val updateInterval: Long = DEFAULT_INTERVAL
) : Handler() {

    companion object {
        private const val MSG_UPDATE_PROGRESS = 1024

        /**
         * 40 ms gives about 25 updates per second.
         */
        const val DEFAULT_INTERVAL = 40L
    }

    interface IntervalListener {
        fun interval(value: Float)
    }

    private var listeners = listOf<IntervalListener>()

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_UPDATE_PROGRESS -> {
                // Sends 0 until the player is READY or ENDED, so listeners never get a position
                // from a player that is not ready.
                val value = if (videoPlayer.isReady) videoPlayer.seek else 0f
                listeners.forEach { it.interval(value) }
                nextMessage()
            }
        }
    }

    fun register(listener: IntervalListener?) {
        if (listener != null && !listeners.contains(listener)) listeners += listener
        nextMessage()
    }

    private fun canSend(): Boolean = listeners.isEmpty()

    private fun nextMessage() {
        if (canSend()) clearQuery()
        else sendMessage()
    }

    fun unregister(listener: IntervalListener?) {
        if (listener != null) listeners -= listener
        nextMessage()
    }

    private fun clearQuery() {
        removeMessages(MSG_UPDATE_PROGRESS)
    }

    private fun sendMessage() {
        // A message is posted only when none is queued, so repeated register calls keep one
        // pending update and do not raise the rate.
        if (!hasMessages(MSG_UPDATE_PROGRESS)) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), updateInterval)
        }
    }
}
