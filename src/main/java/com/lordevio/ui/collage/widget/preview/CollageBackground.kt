/*
 * Describes a collage background as one of three kinds: a colour int, a gradient enum or an image
 * enum. The background property reads whichever kind is set and, on write, clears the other two.
 * It is Parcelable, and the enums are stored by ordinal.
 */
package com.lordevio.ui.collage.widget.preview

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.collage.enums.BackgroundGradient
import com.lordevio.ui.collage.enums.BackgroundImage

data class CollageBackground(
    var color: Int? = null,
    var gradient: BackgroundGradient? = null,
    var image: BackgroundImage? = null
) : Parcelable {

    // Exactly one of color, gradient or image is expected to be set
    var background: Any
        get() {
            // The precedence is color, then gradient, then image; a default-constructed instance
            // with all three null throws here.
            return color ?: gradient ?: image ?: throw IllegalArgumentException()
        }
        set(value) {
            // Each branch nulls the other two fields, so at most one stays set; any other type
            // throws.
            when (value) {
                is Int -> {
                    color = value
                    gradient = null
                    image = null
                }
                is BackgroundImage -> {
                    image = value
                    gradient = null
                    color = null
                }
                is BackgroundGradient -> {
                    gradient = value
                    image = null
                    color = null
                }
                else -> throw IllegalArgumentException()
            }
        }

    fun hasColor() = color != null

    fun hasGradient() = gradient != null

    fun hasImage() = image != null

    fun isDark(): Boolean {
        // Only images and gradients carry darkness, and the image wins if both are set; a plain
        // colour, or nothing, gives false.
        return image?.isDark
            ?: gradient?.isDark
            ?: false
    }

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(null)?.let { BackgroundGradient.values()[it as Int] },
        parcel.readValue(null)?.let { BackgroundImage.values()[it as Int] }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records null as its own marker, so each unset field reads back as null.
        parcel.writeValue(color)
        parcel.writeValue(gradient?.ordinal)
        parcel.writeValue(image?.ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollageBackground> = object : Parcelable.Creator<CollageBackground> {
            override fun createFromParcel(parcel: Parcel): CollageBackground {
                return CollageBackground(parcel)
            }

            override fun newArray(size: Int): Array<CollageBackground?> {
                return arrayOfNulls(size)
            }
        }
    }


}
