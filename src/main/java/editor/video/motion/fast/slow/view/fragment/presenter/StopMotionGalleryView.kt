/*
 * Callbacks the gallery presenter uses to show images, selection and errors.
 */
package editor.video.motion.fast.slow.view.fragment.presenter

interface StopMotionGalleryView {
    fun error()
    fun selectPosition(position: Int, smoothScroll: Boolean = false)
    fun setImages(images: List<String>)
}
