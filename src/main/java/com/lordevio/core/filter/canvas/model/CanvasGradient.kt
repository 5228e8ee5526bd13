/*
 * A two-colour gradient with a direction, compared by value as a data class. It is parcelled as
 * the from and to colour ints followed by the orientation's enum name.
 */
package com.lordevio.core.filter.canvas.model

import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable

data class CanvasGradient(
    val from: Int,
    val to: Int,
    val orientation: GradientDrawable.Orientation
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(from)
        out.writeInt(to)
        out.writeString(orientation.name)
    }

    companion object CREATOR : Parcelable.Creator<CanvasGradient> {
        /**
         * Reads from and then to, in write order. valueOf rebuilds the orientation and throws on
         * an unknown name, while a null name fails at the !!.
         */
        override fun createFromParcel(parcel: Parcel): CanvasGradient {
            return CanvasGradient(
                parcel.readInt(),
                parcel.readInt(),
                GradientDrawable.Orientation.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CanvasGradient?> {
            return arrayOfNulls<CanvasGradient>(size)
        }
    }
}
