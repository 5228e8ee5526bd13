/*
 * Describes a video template: its media URLs, its items, its selection rules, its media kind and
 * its version. Derived properties give item counts by type and the minimum and maximum number of
 * items to select. In ByItems mode both are fixed to the item count; otherwise they come from the
 * variant counts. The parcel holds the strings, then a size-prefixed item list, then
 * SelectTypeData inline, then the media kind name and the version, and the constructor reads them
 * in that same order.
 */
package com.lordevio.ui.video.template.domain

import android.os.Parcel
import android.os.Parcelable

data class VideoTemplate(
    val id: String,
    val title: String,
    val previewImageUrl: String,
    val videoUrl: String,
    val audioUrl: String,
    val items: List<VideoTemplateItem>,
    val selectType: SelectTypeData,
    val mediaType: TemplateMediaKind,
    val version: Int,
) : Parcelable {

    /**
     * For example, with 4 items, ByItems gives 4 for both. Another mode with variant counts 2 and
     * 6 gives a minimum of 2 and a maximum of 6. With no variants it falls back to 4.
     */
    val minItemCount: Int
        get() = if (selectType.selectType == ProcessingMode.ByItems) items.size else selectType.minCount ?: items.size

    val maxItemCount: Int
        get() = if (selectType.selectType == ProcessingMode.ByItems) items.size else selectType.maxCount ?: items.size

    val countImages: Int
        get() = items.count { it.type == TemplateItemType.Image }

    val countVideos: Int
        get() = items.count { it.type == TemplateItemType.Video }

    /**
     * Returns the first item's timeEndSec and throws NoSuchElementException when items is empty.
     */
    val averageDuration: Float
        get() = items.first().timeEndSec

    constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        title = parcel.readString()!!,
        previewImageUrl = parcel.readString()!!,
        videoUrl = parcel.readString()!!,
        audioUrl = parcel.readString()!!,
        items = parcel.readInt().let { size ->
            ArrayList<VideoTemplateItem>(size).apply {
                repeat(size) {
                    add(VideoTemplateItem.CREATOR.createFromParcel(parcel))
                }
            }
        },
        selectType = SelectTypeData.CREATOR.createFromParcel(parcel),
        mediaType = TemplateMediaKind.valueOf(parcel.readString()!!),
        version = parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(title)
            writeString(previewImageUrl)
            writeString(videoUrl)
            writeString(audioUrl)
            writeInt(items.size)
            items.forEach { it.writeToParcel(parcel, flags) }
            // Written directly rather than through writeParcelable, so the reader must call
            // SelectTypeData.CREATOR at exactly this point.
            selectType.writeToParcel(parcel, flags)
            writeString(mediaType.name)
            writeInt(version)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoTemplate> = object : Parcelable.Creator<VideoTemplate> {
            override fun createFromParcel(source: Parcel) = VideoTemplate(source)
            override fun newArray(size: Int) = arrayOfNulls<VideoTemplate>(size)
        }
    }
}
