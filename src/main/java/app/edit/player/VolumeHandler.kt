/*
 * Polls a player every updateIntervalMs while at least one listener is registered, reporting
 * player.volume when the player is ready and 0 otherwise. Each handled message schedules the next,
 * and removing the last listener cancels the pending one.
 */
package app.edit.player

import android.os.Handler
import android.os.Message
import com.lordevio.ui.edit.player.SourcePlayer

/**
 * The no-argument Handler constructor binds to the constructing thread's looper, so this must be
 * created on a thread that has one.
 */
class VolumeHandler(
    private val player: SourcePlayer<*>,
    private val updateIntervalMs: Long = 40L
) :
        Handler() {

    private var listeners = listOf<VolumeListener>()

    private val hasListeners: Boolean
        get() = listeners.isNotEmpty()

    private fun cancelUpdates() {
        removeMessages(MSG_UPDATE_VOLUME)
    }

    private fun updateSchedule() {
        if (hasListeners) scheduleUpdate() else cancelUpdates()
    }

    private fun scheduleUpdate() {
        // Skips scheduling when a message is already queued, so repeated add or remove calls never
        // stack extra updates.
        if (!hasMessages(MSG_UPDATE_VOLUME)) {
            sendMessageDelayed(obtainMessage(MSG_UPDATE_VOLUME), updateIntervalMs)
        }
    }

    fun addListener(listener: VolumeListener?) {
        if (listener != null && listener !in listeners) {
            // The list is replaced rather than mutated, so handleMessage iterates over a stable
            // snapshot.
            listeners = listeners + listener
        }
        updateSchedule()
    }

    fun removeListener(listener: VolumeListener?) {
        if (listener != null) {
            listeners = listeners - listener
        }
        updateSchedule()
    }

    interface VolumeListener {

        fun onVolumeChanged(volume: Float)
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_UPDATE_VOLUME -> {
                val volume = if (player.isReady) {
                    player.volume
                } else 0F
                listeners.forEach { listener ->
                    listener.onVolumeChanged(volume)
                }
                updateSchedule()
            }
        }
    }

    companion object {
        private const val MSG_UPDATE_VOLUME = 0x400
    }
}
