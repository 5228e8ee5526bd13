/*
 * Kind tags that tell videos, images and date titles apart.
 */
package editor.video.motion.fast.slow.view.model

interface Media {
    fun mediaType() : Int

    companion object {
        const val VIDEO = 0
        const val IMAGE = 1
        const val TITLE = 2
    }
}
