/*
 * Base for processing screens that drives a ProcessingPresenter through the fragment lifecycle: it
 * is injected in onCreate and attached in onViewCreated, resumed with commandId and project on
 * each onResume, paused on pause and released when the view is destroyed. commandId and the start
 * time go into saved state, so a recreated screen resumes the same command instead of starting a
 * new one. It also provides a duration bucket for the elapsed run and a random processing image.
 */
package com.lordevio.ui.processing

import android.os.Bundle
import android.view.View
import app.job.IdGenerator
import presentation.ProcessingPresenter
import presentation.ProcessingView
import com.lordevio.ui.App
import com.lordevio.ui.main.MainBaseFragment
import kotlin.random.Random

abstract class ExecuteFragment : MainBaseFragment(), ProcessingView {
    lateinit var presenter: ProcessingPresenter

    /**
     * -1 means no command yet; a real id is assigned in onViewCreated.
     */
    protected var commandId = -1L
    var processingStartTime: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default covers a bundle without the key, and the elvis covers a null bundle.
        processingStartTime = savedInstanceState?.getLong(KEY_START_TIME, System.currentTimeMillis())
                ?: System.currentTimeMillis()

        if (savedInstanceState != null) {
            commandId = savedInstanceState.getLong(KEY_CMD_ID, -1)
        }

        // A new id is made only when none was restored or kept on this instance. Clearing command
        // preferences first drops state from an earlier command.
        if (commandId == -1L) {
            App.commandPreferences().clear()
            commandId = IdGenerator.nextId()
        }

        presenter.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        // Throws if project is null.
        presenter.resume(commandId, project!!)
    }

    override fun onDestroyView() {
        presenter.release()
        super.onDestroyView()
    }

    fun cancelProcessing() {
        presenter.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_CMD_ID, commandId)
        outState.putLong(KEY_START_TIME, processingStartTime)
    }

    fun getProcessingDurationLabel(): String {
        // Whole seconds since start. For example, 45 s falls in 30..59, giving "long". A negative
        // value, or an unset start of -1, falls through to "extra".
        val durationSec = (System.currentTimeMillis() - processingStartTime) / 1000
        return when (durationSec) {
            in 0..10L -> "short"
            in 11..29L -> "medium"
            in 30..59L -> "long"
            in 60..120L -> "too long"
            else -> "extra"
        }
    }

    fun pickRandomImageResId(): Int {
        // Names that don't resolve are dropped. If none resolve, for example with no context,
        // nextInt(0, 0) throws on the empty list.
        val list = processingImageNames.mapNotNull { findDrawableId(it) }
        return list[Random.nextInt(0, list.size)]
    }

    private fun findDrawableId(name: String): Int? {
        val context = context
        if (context != null) {
            try {
                // getIdentifier returns 0 when no drawable has that name, which is mapped to null.
                val id = context.resources.getIdentifier(name, "drawable", context.packageName)
                if (id == 0) return null
                return id
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    companion object {
        private const val KEY_CMD_ID = "command_id"
        private const val KEY_START_TIME = "processing_start_time"

        private val processingImageNames = arrayOf(
                "processing_cat_box",
                "processing_catjam_ny",
                "processing_kitten",
                "processing_catdog",
                "processing_magic"
        )
    }
}
