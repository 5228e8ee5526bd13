/*
 * Holds a collage background that is a color Int, a gradient or a CollageImage, and can be
 * parcelled. setBackground keeps just one of the three set, and getBackground returns the first
 * non-null field. The has* checks let callers avoid the exception getBackground throws when
 * nothing is set.
 */
package app.lordevio.collage.entity

import android.os.Parcel
import android.os.Parcelable
import app.lordevio.common.item.GradientItem

data class CollageBackground(
    var color: Int? = null,
    var gradient: GradientItem? = null,
    var image: CollageImage? = null
) : Parcelable {

    fun hasColor() = color != null

    fun hasGradient() = gradient != null

    fun hasImage() = image != null

    /**
     * Checks color first, then gradient, then image, so if more than one were set through the
     * public vars, color wins over gradient and gradient over image; with all three null it throws
     * IllegalArgumentException.
     */
    fun getBackground(): Any {
        if (color != null) return color!!
        if (gradient != null) return gradient!!
        if (image != null) return image!!
        throw IllegalArgumentException()
    }

    // Only one kind of background is kept; the other two are cleared.
    fun setBackground(value: Any) {
        when (value) {
            is Int -> {
                color = value
                gradient = null
                image = null
            }
            is GradientItem -> {
                gradient = value
                image = null
                color = null
            }
            is CollageImage -> {
                gradient = null
                image = value
                color = null
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Reads in writeToParcel's order: a 0/1 flag and then the color, the gradient as a
     * Serializable, and a 0/1 flag and then the image inline. Kotlin evaluates the arguments left
     * to right, so each flag is read before its value; e.g. a flag of 1 followed by 255 gives
     * color 255.
     */
    constructor(parcel: Parcel) : this(
        color = if (parcel.readInt() == 0) null else parcel.readInt(),
        gradient = parcel.readSerializable() as GradientItem?,
        image = if (parcel.readInt() != 0) CollageImage.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A flag goes before the color because every Int is a valid color, so no Int value
            // could stand for null.
            if (color == null) writeInt(0) else {
                writeInt(1)
                writeInt(color!!)
            }
            // writeSerializable records a null by itself, so the gradient needs no separate flag.
            writeSerializable(gradient)
            if (image == null) writeInt(0) else {
                writeInt(1)
                image!!.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CollageBackground> {

        override fun createFromParcel(source: Parcel): CollageBackground {
            return CollageBackground(source)
        }

        override fun newArray(size: Int): Array<CollageBackground?> {
            return arrayOfNulls(size)
        }
    }
}
