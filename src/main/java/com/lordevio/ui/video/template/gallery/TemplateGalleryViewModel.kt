/*
 * Keeps the gallery selection for a video template within the limits of the project's template and
 * turns those limits into hint text. Each toggle adds or removes an item and then rebuilds the
 * title, which lives in the saved state. updateState either submits the selection or posts the
 * same kind of hint as a message. project must be assigned, with non-null templateData, before
 * toggleItem or updateState runs.
 */
package com.lordevio.ui.video.template.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.router.Project
import com.lordevio.ui.video.template.domain.ProcessingMode
import com.lordevio.ui.video.template.domain.TemplateMediaKind
import editor.video.motion.fast.slow.R
import video.template.media.TemplateMediaPicker
import viewmodel.BaseViewModel

class TemplateGalleryViewModel(state: SavedStateHandle) : BaseViewModel(state) {

    /**
     * Backed by a SavedStateHandle key, so the last title comes back with the handle; it keeps its
     * default until the first toggle sets it.
     */
    private val mutableTitle = state.getLiveData("selectLeftTitle", "")
    val titleLiveData: LiveData<String> = mutableTitle

    lateinit var project: Project

    /**
     * Builds the hint from the current selection size. The variants branch and the single-kind
     * branch both return, so the mixed-count logic below runs only for templates that are neither
     * variant-based nor OnlyVideo/OnlyPhoto.
     */
    private fun buildTitleText(): String {
        val data = project.templateData!!
        val template = data.videoTemplate
        val size = _selectedMedia.value!!.size

        if (template.selectType.selectType == ProcessingMode.ByVariantsList) {
            val variants = data.videoTemplate.selectType.variants.map { it.count }
            // Reads variants[0] and variants[1], so variant lists need at least two entries. With
            // counts 3 and 5 and one item picked, the text lists 2 or 4 left. At 3 it offers Done
            // or 2 more, and at 4 it shows 1 left.
            return if (size < variants[0]) {
                resources().getFormattedString(
                    R.string.video_template_gallery_items_left,
                    variants.map { it - size }.joinToString(separator = " ${resources().getString(R.string.video_template_select_or)} ")
                )
            } else if (size == variants[0]) {
                resources().getFormattedString(
                    R.string.video_template_gallery_press_done_or_select_more,
                    (variants[1] - size).toString()
                )
            } else {
                resources().getFormattedString(
                    R.string.video_template_gallery_items_left,
                    (variants[1] - size).toString()
                )
            }
        }

        when (template.mediaType) {
            TemplateMediaKind.OnlyVideo, TemplateMediaKind.OnlyPhoto -> {
                // Single-kind templates need one item per template slot; with 4 slots and 3
                // picked, 1 is left.
                val left = template.items.size - size
                return if (left == 0) {
                    resources().getString(R.string.video_template_gallery_press_done)
                } else
                    resources().getFormattedString(
                        R.string.video_template_gallery_items_left,
                        left.toString()
                    )
            }
            else -> {}
        }
        // Mixed templates: count how many photos and videos are still missing
        val fullSize = TemplateMediaPicker.sizeForTemplate(template, _selectedMedia.value!!)
        val images = fullSize.images
        val videos = fullSize.videos

        if (images == 0 && videos == 0) return resources().getString(R.string.video_template_gallery_press_done)

        // The combined string takes the video count before the photo count.
        return if (images > 0) {
            if (videos > 0)
                resources().getFormattedString(
                    R.string.video_template_gallery_select_more_video_photo,
                    videos,
                    images
                )
            else
                resources().getFormattedString(
                    R.string.video_template_gallery_select_more_photo,
                    images
                )
        } else {
            if (videos > 0) {
                if (images > 0)
                    resources().getFormattedString(
                        R.string.video_template_gallery_select_more_video_photo,
                        videos,
                        images
                    )
                else
                    resources().getFormattedString(
                        R.string.video_template_gallery_select_more_video,
                        videos
                    )
            } else {
                "Press Done"
            }

        }

    }

    /**
     * Removing an item always succeeds. An item is added only while the template still has a free
     * slot of its media type; otherwise the selection is unchanged and the current hint is posted
     * as a message. The title is refreshed in every case, and true is always returned.
     */
    override fun toggleItem(item: MediaItem): Boolean {
        val data = project.templateData!!
        val template = data.videoTemplate
        val set = _selectedMedia.value!!

        if (set.contains(item)) {
            _selectedMedia.value = set.minus(item)
        } else {
            // Counts are taken before the item is added, so a positive value means one more item
            // of that type still fits.
            val sizes = TemplateMediaPicker.sizeForTemplate(template, set)
            val can = when (item.type) {
                MediaType.Video -> sizes.videos > 0
                MediaType.Image -> sizes.images > 0
            }
            if (can) {
                _selectedMedia.value = set.plus(item)
            } else {
                messageEvent.dispatchValue(buildTitleText())
            }
        }

        mutableTitle.value = buildTitleText()
        onSelectionChanged()
        return true
    }

    private fun submitSelection() {
        val data = project.templateData!!
        val template = data.videoTemplate
        val set = _selectedMedia.value!!

        // The set is passed through arrangeItems with the template, and that arranged result is
        // what resultEvent delivers.
        val selectedMedia = TemplateMediaPicker.arrangeItems(template, set)
        resultEvent.dispatchValue(selectedMedia)
    }

    override fun updateState() {
        val count = _selectedMedia.value!!.size

        val data = project.templateData!!
        val template = data.videoTemplate

        if (template.mediaType == TemplateMediaKind.OnlyPhoto) {
            // Photo-only templates accept exactly one of the allowed item counts
            val sizes =
                if (template.selectType.selectType == ProcessingMode.ByVariantsList) template.selectType.variants.map { it.count } else
                    listOf(template.items.size)
            // Otherwise the message shows the gap to each allowed count. With counts 3 and 5 and 2
            // picked, it lists 1 or 3; a single allowed count shows one number.
            if (sizes.contains(count)) submitSelection()
            else messageEvent.dispatchValue(
                resources().getFormattedString(
                    R.string.video_template_gallery_items_left,
                    if (sizes.size == 1) (sizes.first() - count).toString() else sizes.map { it - count }
                        .joinToString(separator = " ${resources().getString(R.string.video_template_select_or)} ")
                )
            )
        } else {
            // Photo-or-video and mixed templates are complete only when neither count from
            // sizeForTemplate is above zero.
            val sizes = TemplateMediaPicker.sizeForTemplate(template, _selectedMedia.value!!)
            val images = sizes.images
            val videos = sizes.videos
            if (images == 0 && videos == 0)
                submitSelection()
            else
                messageEvent.dispatchValue(buildTitleText())
        }

    }
}
