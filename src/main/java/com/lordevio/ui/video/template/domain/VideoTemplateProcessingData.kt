/*
 * Bundles a VideoTemplate with an optional audio path and the chosen media list, and pairs each
 * template item with its media by position. It parcels itself by delegating to the nested types'
 * own parcel code. A presence flag is written before the media list.
 */
package com.lordevio.ui.video.template.domain

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.gallery.entity.MediaItem

data class VideoTemplateProcessingData(
    val videoTemplate: VideoTemplate,
    var audioFilePath: String? = null,
    val mediaItems: List<MediaItem>? = null,
) : Parcelable {

    /**
     * Pairs item i with mediaItems[i]; throws if mediaItems is null or shorter than the template's
     * items, and ignores any extra media.
     */
    val itemsWithMedia: List<Pair<VideoTemplateItem, MediaItem>>
        get() = videoTemplate.items.mapIndexed { index, item -> item to mediaItems!![index] }

    val durationSec: Float get() = videoTemplate.averageDuration

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        videoTemplate.writeToParcel(parcel, flags)

        parcel.writeString(audioFilePath)

        // Writes 0 for a null list, or 1 followed by the size for a present one, so
        // createFromParcel can tell null from empty.
        if (mediaItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mediaItems.size)
            for (item in mediaItems) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoTemplateProcessingData> = object : Parcelable.Creator<VideoTemplateProcessingData> {
            override fun createFromParcel(parcel: Parcel): VideoTemplateProcessingData = VideoTemplateProcessingData(
                videoTemplate = VideoTemplate.CREATOR.createFromParcel(parcel),
                audioFilePath = parcel.readString(),
                mediaItems = if (parcel.readInt() == 0) null else ArrayList<MediaItem>().apply {
                    repeat(parcel.readInt()) {
                        add(MediaItem.CREATOR.createFromParcel(parcel))
                    }
                }
            )

            override fun newArray(size: Int): Array<VideoTemplateProcessingData?> = arrayOfNulls(size)
        }
    }

}
