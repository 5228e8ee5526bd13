/*
 * Compares a media selection with what a VideoTemplate needs, and orders the selected items into
 * template slots. The required counts come from the template. SelectionCounts holds required minus
 * available per type, so a positive value means items are missing and a negative value means extra
 * items. arrangeItems either duplicates items for variant-list templates or fills typed slots in
 * template order.
 */
package video.template.media

import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.video.template.domain.FrameRepeatMode
import com.lordevio.ui.video.template.domain.ProcessingMode
import com.lordevio.ui.video.template.domain.TemplateItemType
import com.lordevio.ui.video.template.domain.TemplateMediaKind
import com.lordevio.ui.video.template.domain.VideoTemplate
import selection.SelectionCounts

object TemplateMediaPicker {
    fun difference(
      imagesRequired: Int,
      videosRequired: Int,
      imagesAvailable: Int,
      videosAvailable: Int,
    ): SelectionCounts {
        // For example, 3 images and 2 videos required with 1 and 2 available gives (2, 0).
        return SelectionCounts(imagesRequired - imagesAvailable, videosRequired - videosAvailable)
    }

    fun sizeForTemplate(template: VideoTemplate, list: List<MediaItem>): SelectionCounts {
        return sizeForMedia(template.countImages, template.countVideos, list)
    }

    fun sizeForMedia(
      imagesRequired: Int,
      videosRequired: Int,
      list: List<MediaItem>,
    ): SelectionCounts = difference(
        imagesRequired,
        videosRequired,
        list.imagesCount(),
        list.videosCount()
    )

    fun arrangeItems(template: VideoTemplate, items: List<MediaItem>): List<MediaItem> {
        val arrangedList = mutableListOf<MediaItem>()
        // A variant matching the item count must exist, or !! throws. With DuplicateEverySecond,
        // items a, b become a, a, b, b.
        if (template.selectType.selectType == ProcessingMode.ByVariantsList) {
            val for_29_photos =
              template.selectType.variants.find { it.count == items.size }!!
            return if (for_29_photos.additionType == FrameRepeatMode.DuplicateEverySecond) {
                items.forEach { item ->
                    arrangedList.add(item)
                    arrangedList.add(item)
                }
                arrangedList
            } else {
                throw IllegalArgumentException("this should not happen $template $items")
            }
        }

        if (template.mediaType == TemplateMediaKind.PhotoAndVideo) {
            // Works on a copy, so each consumed image or video is removed and not reused by a
            // later slot. first throws if a slot's type has no remaining item.
            val mediaList = items.toMutableList()
            template.items.forEach { item ->
                when (item.type) {
                    TemplateItemType.Image -> {
                        val foundMedia =
                          mediaList.first { it.type == MediaType.Image }
                        arrangedList.add(foundMedia)
                        mediaList.remove(foundMedia)
                    }

                    TemplateItemType.Video -> {
                        val foundVideo =
                          mediaList.first { it.type == MediaType.Video }
                        arrangedList.add(foundVideo)
                        mediaList.remove(foundVideo)
                    }

                    TemplateItemType.Any, TemplateItemType.Undefined -> {
                        // Picks from the full original list, so an item may repeat or also fill a
                        // typed slot.
                        arrangedList.add(items.random())
                    }
                }
            }
        } else {
            // Other media kinds keep the selection order unchanged.
            arrangedList.addAll(items)
        }
        return arrangedList
    }
}
