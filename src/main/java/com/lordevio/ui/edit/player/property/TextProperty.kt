package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.tools.editor.widget.text.Style
import filters.Filter2
import app.overlay.CachedImageOverlay
import app.job.IdGenerator

class TextProperty(
    value: String,
    style: Style = Style(),
    start: Float = 0f,
    end: Float = 1f,
    id: String = IdGenerator.nextId().toString(),
    translateX: Float = 0f,
    translateY: Float = 0f,
    rotation: Float = 0f,
    skew: Float = 0f,
    scaleX: Float = 1f,
    scaleY: Float = 1f,
    alpha: Float = 0f
) : MoveProperty<String>(
    "text", start, end, id,
    translateX, translateY, rotation,
    skew, scaleX, scaleY, alpha
) {
    /**
     * Unlike value, text and style can change after construction, and the cached overlay filter is
     * not rebuilt when they do.
     */
    var text: String = value
    var style: Style = style

    // Reads the fields in the order written by writeToParcel
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readParcelable<Style>(Style::class.java.classLoader)!!,
        source.readFloat(),
        source.readFloat(),
        source.readString()!!,
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat()
    )

    override fun createFilter(): Filter2 {
        return CachedImageOverlay(propertyId)
    }

    /**
     * The copy keeps the id and refers to the same Style object, not a duplicate of it.
     */
    override fun copy(): TextProperty {
        return TextProperty(
            text,
            style,
            start,
            end,
            propertyId,
            translateX,
            translateY,
            rotation,
            skew,
            scaleX,
            scaleY,
            alpha
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        // The Parcel constructor reads the style back with Style's class loader and requires it to
        // be non-null.
        dest.writeParcelable(style, 0)
        dest.writeFloat(start)
        dest.writeFloat(end)
        dest.writeString(propertyId)
        dest.writeFloat(translateX)
        dest.writeFloat(translateY)
        dest.writeFloat(rotation)
        dest.writeFloat(skew)
        dest.writeFloat(scaleX)
        dest.writeFloat(scaleY)
        dest.writeFloat(alpha)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextProperty> =
            object : Parcelable.Creator<TextProperty> {
                override fun createFromParcel(source: Parcel): TextProperty {
                    return TextProperty(source)
                }

                override fun newArray(size: Int): Array<TextProperty?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
