package app.presenter

import android.content.Context
import com.lordevio.ui.App
import com.lordevio.ui.processing.presenter.ProcessPresenter
import com.lordevio.ui.processing.presenter.ProcessView
import com.lordevio.ui.router.Project
import presentation.ProcessingPresenter
import presentation.ProcessingView

/**
 * The processing presenter that the component gives each ExecuteFragment. It sends the command to
 * CommandIntentService once per id and passes its broadcasts on while the screen is resumed; a
 * result that arrives while paused is read back from CommandStateStore on resume.
 */
class AppPresenter(context: Context) : ProcessingPresenter, ProcessView {

    private val presenter = ProcessPresenter(context)
    private var view: ProcessingView? = null
    private var commandId = -1L

    override fun attachView(view: ProcessingView) {
        this.view = view
    }

    override fun resume(id: Long, project: Project) {
        presenter.bind(this)
        if (id != commandId) {
            commandId = id
            presenter.register(id, project)
            return
        }
        val state = App.playerStore.getState() ?: return
        if (state.id != id) return
        if (state.isSuccess) onSuccess(state.output) else onError(state.errorMessage)
    }

    override fun pause() {
        presenter.unbind()
    }

    override fun cancel() {
        presenter.killProcess()
    }

    override fun release() {
        presenter.unbind()
        presenter.unregister()
        view = null
    }

    override fun onProgress(progress: Int, part: Int, countParts: Int) {
        view?.onProgressUpdate(progress, part, countParts)
    }

    override fun onSuccess(output: String?) {
        output?.let { view?.onSuccess(it) }
    }

    override fun onError(errorMsg: Int) {
        view?.onError(errorMsg)
    }
}
