package presentation

import com.lordevio.ui.router.Project

/**
 * Runs one processing command for ExecuteFragment and reports it to the attached view.
 */
interface ProcessingPresenter {
    fun attachView(view: ProcessingView)
    fun resume(id: Long, project: Project)
    fun pause()
    fun cancel()
    fun release()
}
