/*
 * Relays the outcome of an ffmpeg job, keyed by a Long id, from the code that runs it to a
 * listener through LocalBroadcastManager. The running side calls broadcastProgress, broadcastError
 * or broadcastSuccess. The error and success calls also store the final state in the command
 * preference. register replays that stored state to a late listener instead of subscribing;
 * otherwise it clears the store and registers a receiver, which drops intents with another id and
 * dispatches the rest by action to CommandListener. The value register returns, including its null
 * on replay, is what unregister expects.
 */
package editor.video.motion.fast.slow.ffmpeg.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.ffmpeg.entity.ErrorType

/**
 * Each instance forwards only broadcasts carrying its own id, so several jobs can be listened to
 * side by side.
 */
class CommandBroadcastReceiver(val id: Long, val listener: CommandListener) : BroadcastReceiver() {
    companion object {
        private const val ACTION_RESULT_SUCCESS = "action.ACTION_CMD_RESULT_SUCCESS"
        private const val ACTION_RESULT_ERROR = "action.ACTION_CMD_RESULT_ERROR"
        private const val ACTION_RESULT_PROGRESS = "action.ACTION_CMD_RESULT_PROGRESS"
        private const val KEY_ID_VALUE = "key.ID"
        private const val KEY_ERROR_VALUE = "key.ERROR"
        private const val KEY_SUCCESS_OUTPUT = "key.OUTPUT"
        private const val KEY_PROGRESS_VALUE = "key.PROGRESS_VALUE"
        private const val KEY_PROGRESS_NUM_PART = "key.PROGRESS_NUM_PART"
        private const val KEY_PROGRESS_COUNT_PARTS = "key.PROGRESS_COUNT_PART"

        /**
         * Returns the receiver to keep for unregister, or null when the result was already
         * delivered from the stored state and nothing was registered.
         */
        fun register(context: Context, listener: CommandListener, id: Long): BroadcastReceiver? {
            val filter = IntentFilter().apply {
                addAction(ACTION_RESULT_SUCCESS)
                addAction(ACTION_RESULT_ERROR)
                addAction(ACTION_RESULT_PROGRESS)
            }

            val statistic = App.appComponent.commandPreference()
            val lastState = statistic.state()
            // A stored result for this id means the job ended before anyone listened, so the
            // listener gets it now. An error replay reports the unknown-error resource, because
            // saveError stores only the id and not the message.
            if (lastState != null && lastState.id == id) {
                if (lastState.success) {
                    listener.onSuccess(lastState.output)
                } else {
                    listener.onError(ErrorType.UNKNOWN.messageRes)
                }
                return null
            }
            // The store is reset before subscribing so an older result does not linger. Results
            // sent from here on are saved again by broadcastError or broadcastSuccess.
            statistic.reset()
            val broadcastReceiver = CommandBroadcastReceiver(id, listener)
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            localBroadcastManager.registerReceiver(broadcastReceiver, filter)
            return broadcastReceiver
        }

        /**
         * Accepts null so the value returned by register can be passed straight back.
         */
        fun unregister(context: Context, broadcastReceiver: BroadcastReceiver?) {
            broadcastReceiver?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            }
        }

        /**
         * part and countParts default to 1 for a single-step job; the receiver passes all three
         * values through unchanged.
         */
        fun broadcastProgress(context: Context, id: Long, progress: Int, part: Int = 1, countParts: Int = 1) {
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intent = Intent(ACTION_RESULT_PROGRESS)
            intent.putExtra(KEY_ID_VALUE, id)
            intent.putExtra(KEY_PROGRESS_VALUE, progress)
            intent.putExtra(KEY_PROGRESS_NUM_PART, part)
            intent.putExtra(KEY_PROGRESS_COUNT_PARTS, countParts)
            localBroadcastManager.sendBroadcast(intent)
        }

        fun broadcastError(context: Context, id: Long, errorMsg: Int) {
            // Saved before sending so that a listener registering after this broadcast still
            // learns of the failure through register.
            App.appComponent.commandPreference().saveError(id)
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intentFailed = Intent(ACTION_RESULT_ERROR)
            intentFailed.putExtra(KEY_ID_VALUE, id)
            intentFailed.putExtra(KEY_ERROR_VALUE, errorMsg)
            localBroadcastManager.sendBroadcast(intentFailed)
        }


        fun broadcastSuccess(context: Context, id: Long, output: String? = null) {
            // As with errors, the state and output are saved first so that register can replay
            // them.
            App.appComponent.commandPreference().saveSuccess(id, output)
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            val intentSuccess = Intent(ACTION_RESULT_SUCCESS)
            intentSuccess.putExtra(KEY_ID_VALUE, id)
            intentSuccess.putExtra(KEY_SUCCESS_OUTPUT, output)
            localBroadcastManager.sendBroadcast(intentSuccess)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { receivedIntent ->
            if (receivedIntent.getLongExtra(KEY_ID_VALUE, -1) != id) {
                return@let
            }
            when (receivedIntent.action) {
                // Any missing progress extra arrives at the listener as -1.
                ACTION_RESULT_PROGRESS -> listener.onProgress(
                        receivedIntent.getIntExtra(KEY_PROGRESS_VALUE, -1),
                        receivedIntent.getIntExtra(KEY_PROGRESS_NUM_PART, -1),
                        receivedIntent.getIntExtra(KEY_PROGRESS_COUNT_PARTS, -1))
                // A missing error extra falls back to the unknown-error string resource.
                ACTION_RESULT_ERROR -> listener.onError(receivedIntent.getIntExtra(KEY_ERROR_VALUE, R.string.error_unknown))
                ACTION_RESULT_SUCCESS -> listener.onSuccess(receivedIntent.getStringExtra(KEY_SUCCESS_OUTPUT))
            }
        }
    }

    /**
     * onError receives a string resource id, not message text.
     */
    interface CommandListener {
        fun onSuccess(output: String?)
        fun onError(errorMsg: Int)
        fun onProgress(progress: Int, part: Int, countParts: Int)
    }
}
