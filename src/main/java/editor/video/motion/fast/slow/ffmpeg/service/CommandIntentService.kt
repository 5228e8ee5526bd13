/*
 * Passes editing jobs to CommandHandler through an Intent. startEditingData packs an id, a type
 * tag and the EditingData parcel, then starts this service. onHandleIntent unpacks them and calls
 * the handler. IntentService delivers intents to onHandleIntent one at a time off the main thread.
 * The handler is injected in init, so it is set before any intent arrives.
 */
package editor.video.motion.fast.slow.ffmpeg.service

import android.app.IntentService
import android.content.Context
import android.content.Intent

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.view.router.EditingData

import javax.inject.Inject

class CommandIntentService : IntentService("CodecIntentService") {

    @Inject lateinit var handler: CommandHandler

    init {
        App.appGraph.component().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        // An intent with no type, or any type other than TYPE_EDITING_DATA, throws
        // IllegalArgumentException.
        when (intent.getStringExtra(EXTRA_TYPE)) {
            TYPE_EDITING_DATA -> {
                // A missing id does not fail here; it reaches the handler as -1.
                val id = intent.getLongExtra(EXTRA_ID, -1)
                val editingData = intent.getParcelableExtra<EditingData>(EXTRA_DATA)
                // The !! throws when the parcel is absent, so callers should go through
                // startEditingData, which always adds it.
                handler.executeCommand(id, editingData!!)
            }
            else -> throw IllegalArgumentException("${intent.getStringExtra(EXTRA_TYPE)} is not supported")
        }
    }

    companion object {
        private const val EXTRA_DATA = "extra.DATA"
        private const val EXTRA_TYPE = "extra.TYPE"
        private const val EXTRA_ID = "extra.ID"

        private const val TYPE_EDITING_DATA = "type.EDITING_DATA"

        fun startEditingData(context: Context, id: Long, data: EditingData) {
            val intent = Intent(context, CommandIntentService::class.java)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra(EXTRA_TYPE, TYPE_EDITING_DATA)
            intent.putExtra(EXTRA_DATA, data)
            context.startService(intent)
        }
    }
}
