/*
 * Carries command results between a worker and the UI over LocalBroadcastManager. The send
 * functions post success, error or progress intents tagged with a command id, and each receiver
 * forwards only intents that carry its own id to a ResultListener. Success and error are also
 * stored in App.playerStore before they are broadcast. register reads that store first, so a
 * listener that registers after a final result was sent still receives it. Callers pair register
 * with unregister, passing the receiver that register returned.
 */
package export

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

class CommandResultReceiver(
    private var commandId: Long,
    private val listener: ResultListener
) : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { localIntent ->
            if (localIntent.getLongExtra(KEY_ID, -1) == commandId) {
                when (localIntent.action) {
                    ACTION_CMD_RESULT_SUCCESS -> {
                        listener.onSuccess(localIntent.getStringExtra(KEY_OUTPUT))
                    }
                    ACTION_CMD_RESULT_PROGRESS -> {
                        // Progress extras that are missing arrive as -1 rather than being skipped.
                        listener.onProgress(
                            localIntent.getIntExtra(KEY_PROGRESS_VALUE, -1),
                            localIntent.getIntExtra(KEY_PROGRESS_NUM_PART, -1),
                            localIntent.getIntExtra(KEY_PROGRESS_COUNT_PART, -1)
                        )
                    }
                    ACTION_CMD_RESULT_ERROR -> {
                        // A missing error extra falls back to the generic unknown-error string
                        // resource.
                        listener.onError(localIntent.getIntExtra(KEY_ERROR, R.string.error_unknown))
                    }
                }
            }
        }
    }

    interface ResultListener {
        fun onProgress(value: Int, numPart: Int, countPart: Int)
        fun onError(errorTitleRes: Int)
        fun onSuccess(output: String?)
    }

    companion object {

        private const val ACTION_CMD_RESULT_SUCCESS = "action.ACTION_CMD_RESULT_SUCCESS"
        private const val ACTION_CMD_RESULT_ERROR = "action.ACTION_CMD_RESULT_ERROR"
        private const val ACTION_CMD_RESULT_PROGRESS = "action.ACTION_CMD_RESULT_PROGRESS"
        private const val KEY_ID = "key.ID"
        private const val KEY_PROGRESS_VALUE = "key.PROGRESS_VALUE"
        private const val KEY_PROGRESS_NUM_PART = "key.PROGRESS_NUM_PART"
        private const val KEY_PROGRESS_COUNT_PART = "key.PROGRESS_COUNT_PART"
        private const val KEY_ERROR = "key.ERROR"
        private const val KEY_OUTPUT = "key.OUTPUT"

        fun sendError(context: Context, id: Long, errorTitleRes: Int) {
            App.playerStore.saveError(id, errorTitleRes)
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent(ACTION_CMD_RESULT_ERROR).apply {
                    putExtra(KEY_ID, id)
                    putExtra(KEY_ERROR, errorTitleRes)
                }
            )
        }

        /**
         * Progress is only broadcast and never stored, so a listener that registers later gets no
         * earlier progress, only final results.
         */
        fun sendProgress(context: Context, id: Long, value: Int, numPart: Int, countPart: Int) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent(ACTION_CMD_RESULT_PROGRESS).apply {
                    putExtra(KEY_ID, id)
                    putExtra(KEY_PROGRESS_VALUE, value)
                    putExtra(KEY_PROGRESS_NUM_PART, numPart)
                    putExtra(KEY_PROGRESS_COUNT_PART, countPart)
                }
            )
        }

        fun sendSuccess(context: Context, id: Long, output: String?) {
            App.playerStore.saveOutput(id, output)
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent(ACTION_CMD_RESULT_SUCCESS).apply {
                    putExtra(KEY_ID, id)
                    putExtra(KEY_OUTPUT, output)
                }
            )
        }

        /**
         * Returns null when the stored state already belongs to this id, since the listener has
         * then been answered. Otherwise the store is cleared, and a new receiver for all three
         * actions is registered and returned.
         */
        fun register(context: Context, listener: ResultListener, id: Long): BroadcastReceiver? {
            IntentFilter().apply {
                addAction(ACTION_CMD_RESULT_SUCCESS)
                addAction(ACTION_CMD_RESULT_ERROR)
                addAction(ACTION_CMD_RESULT_PROGRESS)
            }.also { intentFilter ->
                // A result already stored for this id is delivered at once, without registering
                val state = App.playerStore.getState()
                if (state != null && state.id == id) {
                    if (state.isSuccess) {
                        listener.onSuccess(state.output)
                    } else {
                        listener.onError(state.errorMessage)
                    }
                    return null
                }
                App.playerStore.clear()

                return CommandResultReceiver(id, listener).also { receiver ->
                    LocalBroadcastManager.getInstance(context)
                        .registerReceiver(receiver, intentFilter)
                }
            }
        }

        /**
         * Accepts the null that register may return, in which case there is nothing to unregister.
         */
        fun unregister(context: Context, receiver: BroadcastReceiver?) {
            receiver?.also { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        }
    }
}
