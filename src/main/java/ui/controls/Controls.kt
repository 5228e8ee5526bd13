package ui.controls

/**
 * Declares five parameterless callbacks: play, pause, stop, release and reset.
 */
interface Controls {
    fun onPlay()
    fun onPause()
    fun onStop()
    fun onRelease()
    fun onReset()
}
