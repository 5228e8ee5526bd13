/*
 * Relays a background editing job to a screen: register listens for broadcasts about one job id
 * and then starts the service for that id. The listener callbacks forward error, progress and
 * success to the bound view. bind and unbind only swap the view, so callbacks that arrive while no
 * view is bound are dropped.
 */
package editor.video.motion.fast.slow.ffmpeg.view

import android.content.BroadcastReceiver
import android.content.Context
import editor.video.motion.fast.slow.ffmpeg.service.CommandBroadcastReceiver
import editor.video.motion.fast.slow.ffmpeg.service.CommandIntentService
import editor.video.motion.fast.slow.view.router.EditingData
import javax.inject.Inject
import mmd.kit.core.Dev

class ProcessPresenter @Inject constructor(val context: Context) : CommandBroadcastReceiver.CommandListener {
    var broadcastReceiver: BroadcastReceiver? = null
    var view: ProcessView? = null

    fun bind(view: ProcessView) {
        this.view = view
    }

    fun register(id: Long, data: EditingData) {
        // The receiver is kept so that unregister can detach it later, and it is set up before the
        // service starts so it is listening when the job begins reporting.
        broadcastReceiver = CommandBroadcastReceiver.register(context, this, id)
        CommandIntentService.startEditingData(context, id, data)
    }

    override fun onError(errorMsg: Int) {
        view?.onError(errorMsg)
    }

    override fun onProgress(progress: Int, part: Int, countParts: Int) {
        view?.onProgress(progress, part, countParts)
    }

    override fun onSuccess(output: String?) {
        Dev.e("onSuccess $view $output")
        view?.onSuccess(output)
    }

    fun unbind() {
        view = null
    }

    fun unregister() {
        CommandBroadcastReceiver.unregister(context, broadcastReceiver)
    }
}
