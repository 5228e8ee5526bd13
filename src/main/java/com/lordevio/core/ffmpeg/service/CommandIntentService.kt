/*
 * Runs project editing through an injected EditorCommandController, started by intents. Callers
 * use startEditing or killProcess, which put a type string and any data into extras and start the
 * service. onHandleIntent reads the type back and either starts the project with its id or stops
 * execution. As an IntentService, it handles the queued intents one at a time on a worker thread.
 */
package com.lordevio.core.ffmpeg.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.lordevio.ui.App
import com.lordevio.ui.router.Project
import export.EditorCommandController
import javax.inject.Inject

class CommandIntentService : IntentService("CodecIntentService") {
    /**
     * Injection runs in the initializer, so handler is set before any intent reaches
     * onHandleIntent.
     */
    init {
        App.component().inject(this)
    }

    @Inject
    lateinit var handler: EditorCommandController

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        // Any other type throws, and so does a missing type extra, which reads as null.
        when (val type = intent.getStringExtra(KEY_TYPE)) {
            KEY_TYPE_EDITING_DATA -> {
                // A missing id reads as -1, and a missing Project makes the !! throw.
                val id = intent.getLongExtra(KEY_ID, -1)
                val data = intent.getParcelableExtra<Project>(KEY_DATA)
                handler.startProject(id, data!!)
            }
            KEY_TYPE_KILL_PROCESS -> {
                handler.stopExecution()
            }
            else -> throw IllegalArgumentException("$type is not supported")
        }
    }

    companion object {
        private const val KEY_TYPE = "extra.TYPE"
        private const val KEY_ID = "extra.ID"
        private const val KEY_DATA = "extra.DATA"
        private const val KEY_TYPE_EDITING_DATA = "type.EDITING_DATA"
        private const val KEY_TYPE_KILL_PROCESS = "type.KILL_PROCESS"

        fun startEditing(context: Context, id: Long, project: Project) {
            Intent(context, CommandIntentService::class.java).apply {
                putExtra(KEY_ID, id)
                putExtra(KEY_TYPE, KEY_TYPE_EDITING_DATA)
                putExtra(KEY_DATA, project)
            }.also(context::startService)
        }
        fun killProcess(context: Context) {
            Intent(context, CommandIntentService::class.java).apply {
                putExtra(KEY_TYPE, KEY_TYPE_KILL_PROCESS)
            }.also(context::startService)
        }
    }
}
