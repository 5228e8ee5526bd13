/*
 * Counts gallery items by media type, so selections can be compared with template requirements.
 */
package video.template.media

import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType

internal fun List<MediaItem>.imagesCount(): Int = count { it.type == MediaType.Image }

internal fun List<MediaItem>.videosCount(): Int = count { it.type == MediaType.Video }
