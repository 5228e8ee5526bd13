/*
 * Holds every edit applied to a video (color adjustment, filter, track, text and sticker lists,
 * the watermark and mute flags, and canvas data) and passes it between Android components as a
 * Parcelable. The secondary constructor sorts a mixed property list into the typed lists.
 * getAllProperties and collectProperties flatten them back into one list. The query methods report
 * whether anything differs from an untouched video. writeToParcel and CREATOR must stay in step,
 * since the parcel carries no field names, only the order of its values.
 */
package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.filter.canvas.model.CanvasData
import watermark.WatermarkPlanner

class ToolsProcessingData constructor(
    val colorAdjust: ColorAdjustProperty? = null,
    val filters: List<FilterProperty> = emptyList(),
    val tracks: List<TrackProperty> = emptyList(),
    val texts: List<TextProperty> = emptyList(),
    val stickers: List<StickerProperty> = emptyList(),
    var watermark: Boolean = true,
    val mute: Boolean = false,
    val canvasData: CanvasData? = null
) : Parcelable {

    /**
     * Splits one mixed list by runtime type, and a null list gives four empty lists; only items of
     * the four list types are kept, so color adjustment comes only from its own parameter.
     */
    constructor(
        colorAdjust: ColorAdjustProperty?,
        properties: List<Property<*>>?,
        watermark: Boolean,
        mute: Boolean,
        canvasData: CanvasData
    ) : this(
        colorAdjust,
        properties.orEmpty().filterIsInstance<FilterProperty>(),
        properties.orEmpty().filterIsInstance<TrackProperty>(),
        properties.orEmpty().filterIsInstance<TextProperty>(),
        properties.orEmpty().filterIsInstance<StickerProperty>(),
        watermark,
        mute,
        canvasData
    )

    /**
     * Builds a new mutable list in the order color adjustment, filters, texts, stickers, tracks,
     * so callers may change it without touching this object.
     */
    fun getAllProperties(): MutableList<Property<*>> = mutableListOf<Property<*>>().apply {
        colorAdjust?.let { add(it) }
        addAll(filters)
        addAll(texts)
        addAll(stickers)
        addAll(tracks)
    }

    /**
     * Returns all properties except tracks, adding watermarks if [watermark] is true
     */
    fun collectProperties(videoDuration: Long): List<Property<*>> = mutableListOf<Property<*>>().apply {
        colorAdjust?.let { add(it) }
        addAll(filters)
        addAll(texts)
        addAll(stickers)
        // Watermarks are built fresh from the video length on each call and are never stored in
        // this object.
        if (watermark) addAll(WatermarkPlanner.createWatermarks(videoDuration))
    }.toList()

    /**
     * Elvis binds tighter than &&, so a null canvas makes this false; a default state needs a
     * canvas whose size is default, with every other field empty or off.
     */
    fun isCanvasDefault(): Boolean = colorAdjust == null
            && filters.isEmpty()
            && tracks.isEmpty()
            && texts.isEmpty()
            && stickers.isEmpty()
            && !watermark
            && !mute
            && canvasData?.size?.isDefault() ?: false

    private fun <T> hasAny(list: List<Property<T>>) = list.isNotEmpty()

    /**
     * The smart cast works because canvasData is a val, and a null canvas counts as no change.
     */
    fun hasCanvasChange(): Boolean = canvasData != null && !canvasData.size.isDefault()

    /**
     * Check has any effects except for tracks
     */
    fun hasContent() = colorAdjust != null
            || hasAny(filters)
            || hasAny(texts)
            || hasAny(stickers)
            || watermark

    /**
     * True when there is any non-track effect, a watermark or a non-default canvas size; tracks or
     * mute alone do not count.
     */
    fun hasChanges() = hasContent() || hasCanvasChange()

    override fun toString(): String {
        return "ToolsProcessingData colorAdjust=$colorAdjust, filters=$filters, tracks=$tracks" +
                ", texts=$texts, stickers=$stickers, watermark=$watermark" +
                ", mute=$mute, canvasData=${canvasData}"
    }

    override fun describeContents() = 0

    /**
     * Writes a 0 or 1 presence flag before each optional value and a count before each list, in
     * the exact sequence createFromParcel reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (colorAdjust == null) {
            writeInt(0)
        } else {
            writeInt(1)
            colorAdjust.writeToParcel(dest, flags)
        }
        // Lists go in the order filters, tracks, texts, stickers, which differs from
        // getAllProperties; only this sequence matters to the reader.
        writeInt(filters.size)
        filters.forEach { it.writeToParcel(dest, flags) }
        writeInt(tracks.size)
        tracks.forEach { it.writeToParcel(dest, flags) }
        writeInt(texts.size)
        texts.forEach { it.writeToParcel(dest, flags) }
        writeInt(stickers.size)
        stickers.forEach { it.writeToParcel(dest, flags) }
        writeInt(if (watermark) 1 else 0)
        writeInt(if (mute) 1 else 0)
        if (canvasData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            canvasData.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ToolsProcessingData> {
            // Kotlin evaluates named arguments in the order they are written, so the reads below
            // follow the write order.
            override fun createFromParcel(source: Parcel) = with(source) {
                ToolsProcessingData(
                    colorAdjust = if (readInt() == 0) {
                        null
                    } else {
                        ColorAdjustProperty.CREATOR.createFromParcel(this)
                    },
                    filters = List(readInt()) {
                        FilterProperty.CREATOR.createFromParcel(this)
                    },
                    tracks = List(readInt()) {
                        TrackProperty.CREATOR.createFromParcel(this)
                    },
                    texts = List(readInt()) {
                        TextProperty.CREATOR.createFromParcel(this)
                    },
                    stickers = List(readInt()) {
                        StickerProperty.CREATOR.createFromParcel(this)
                    },
                    watermark = readInt() != 0,
                    mute = readInt() != 0,
                    canvasData = if (readInt() == 0) {
                        null
                    } else CanvasData.CREATOR.createFromParcel(this)
                )
            }

            override fun newArray(size: Int): Array<ToolsProcessingData?> = arrayOfNulls(size)
        }
    }
}
