package editor.video.motion.fast.slow.view.fragment

/**
 * An activity that hosts the video list to pick a file implements this; the list then hands it
 * the picked path instead of going on to the cut screen.
 */
interface OnResultListener {
    fun onResult(path: String?)
}
