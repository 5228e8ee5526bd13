package presentation

/**
 * The processing screen as its presenter sees it.
 */
interface ProcessingView {
    fun onProgressUpdate(progressMs: Int, startMs: Int, endMs: Int)
    fun onSuccess(savePath: String)
    fun onError(error: Int)
}
