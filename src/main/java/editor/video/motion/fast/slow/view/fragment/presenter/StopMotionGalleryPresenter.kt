/*
 * Keeps the selected index into the stop-motion image path list from FileUtils, restoring it from
 * a Bundle and writing it back in saveState. Navigation and delete callbacks change position or
 * reload images, then push the result to StopMotionGalleryView through setImages and
 * selectPosition. Any exception during deletion is printed and reported with view.error().
 */
package editor.video.motion.fast.slow.view.fragment.presenter

import android.os.Bundle

import editor.video.motion.fast.slow.core.utils.FileUtils

class StopMotionGalleryPresenter(
        val view: StopMotionGalleryView,
        bundle: Bundle?) {

    companion object {
        const val KEY_SELECTED_POSITION = "gallery_selected_position"
    }

    var position = bundle?.getInt(KEY_SELECTED_POSITION, 0) ?: 0

    /**
     * Declared before the init block on purpose: properties initialize top to bottom, so init can
     * read images.size only after this line has run.
     */
    var images = images()

    init {
        // Resets when the restored position is not a valid index in the list.
        if (position >= images.size)
            position = 0
    }

    fun images(): List<String> = FileUtils.getStopMotionList()

    fun saveState(bundle: Bundle?) {
        if (bundle != null) {
            bundle.putInt(KEY_SELECTED_POSITION, position)
        }
    }

    fun onNext() {
        // Stops at the last index: with 3 images, position 2 does not advance.
        if (position < images.size - 1 && images.isNotEmpty()) {
            position++
            onSelect(position)
        }
    }

    fun onBack() {
        if (position > 0 && images.isNotEmpty()) {
            position--
            onSelect(position)
        }
    }

    fun onDeleteAll() {
        try {
            val files = FileUtils.getStopMotionFilesList()
            files.forEach {
                it.delete()
            }
            images = images()
            view.setImages(images)
            // Reset to 0 even when the reloaded list is empty.
            position = 0
            view.selectPosition(position)
        } catch (e: Exception) {
            e.printStackTrace()
            view.error()
        }
    }

    fun onDelete(position: Int, image: String) {
        try {
            FileUtils.deleteFile(image)
            // Re-select when the selected item or one before it was removed
            val focus = position <= this.position && this.position != 0
            if (focus)
                this.position = this.position - 1
            images = images()
            view.setImages(images)
            if (focus) {
                view.selectPosition(this.position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            view.error()
        }
    }

    fun onSelect(position: Int) {
        if (position < images.size) {
            this.position = position
        }
        // Uses smooth scrolling, unlike the delete paths, which keep the default false.
        view.selectPosition(position, true)
    }
}
