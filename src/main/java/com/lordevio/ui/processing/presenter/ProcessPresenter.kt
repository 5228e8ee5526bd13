/*
 * Connects a processing screen to a background editing job identified by an id. register
 * subscribes this presenter to that id's command broadcasts and then starts the editing service.
 * The listener callbacks pass progress, output and error codes to the bound view, and drop them
 * while no view is bound. restart clears the stored command preferences, drops the old receiver
 * and registers again.
 */
package com.lordevio.ui.processing.presenter

import android.content.BroadcastReceiver
import android.content.Context

import com.lordevio.core.ffmpeg.service.CommandBroadcastReceiver
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.App
import com.lordevio.ui.router.Project

import javax.inject.Inject

class ProcessPresenter @Inject constructor(
        val context: Context
) : CommandBroadcastReceiver.CommandListener {

    var view: ProcessView? = null
    private var broadcastReceiver: BroadcastReceiver? = null

    fun register(id: Long, project: Project) {
        // The receiver is registered before the service starts, so broadcasts sent as soon as
        // editing begins can reach this listener.
        broadcastReceiver = CommandBroadcastReceiver.register(context, this, id).also {
            CommandIntentService.startEditing(context, id, project)
        }
    }

    override fun onProgress(progress: Int, part: Int, countParts: Int) {
        view?.onProgress(progress, part, countParts)
    }

    override fun onSuccess(output: String?) {
        view?.onSuccess(output)
    }

    override fun onError(errorMsg: Int) {
        view?.onError(errorMsg)
    }

    fun bind(view: ProcessView) {
        this.view = view
    }

    fun restart(id: Long, project: Project) {
        // Preferences are cleared before re-registering so the new run does not begin from the
        // previous run's stored state.
        App.commandPreferences().clear()
        unregister()
        register(id, project)
    }

    fun unregister() =
            CommandBroadcastReceiver.unregister(context, broadcastReceiver)

    fun unbind() {
        view = null
    }

    fun killProcess() =
            CommandIntentService.killProcess(context)
}
