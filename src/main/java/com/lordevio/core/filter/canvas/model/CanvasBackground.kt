/*
 * Holds a canvas background as one of four kinds. It keeps a colour, a blur amount and an optional
 * gradient side by side, and value() exposes only the one its type selects. fromValue turns such a
 * value back into a background, so Color, Blur and Gradient round-trip. None yields black, which
 * reads back as a Color background.
 */
package com.lordevio.core.filter.canvas.model

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

class CanvasBackground(
    private val type: CanvasBackgroundType = CanvasBackgroundType.None,
    private val color: Int = Color.BLACK,
    private val blur: Float = 1f,
    private val gradient: CanvasGradient? = null,
) : Parcelable {

    fun value(): Any {
        return when (type) {
            CanvasBackgroundType.Color -> color
            CanvasBackgroundType.Blur -> blur
            // A Gradient type built without a gradient throws here.
            CanvasBackgroundType.Gradient -> {
                gradient!!
            }
            CanvasBackgroundType.None -> Color.BLACK
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
        out.writeInt(color)
        out.writeFloat(blur)
        // The 0/1 flag tells createFromParcel whether gradient fields follow, and the reads must
        // match this write order.
        if (gradient == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            gradient.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CanvasBackground> {
        override fun createFromParcel(parcel: Parcel): CanvasBackground {
            // valueOf throws if the stored name matches no constant, and a null name fails at the
            // !!.
            return CanvasBackground(
                type = CanvasBackgroundType.valueOf(parcel.readString()!!),
                color = parcel.readInt(),
                blur = parcel.readFloat(),
                gradient = if (parcel.readInt() == 0) null else CanvasGradient.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CanvasBackground?> {
            return arrayOfNulls<CanvasBackground>(size)
        }

        /**
         * Dispatches on the runtime type: an Int gives Color, a Float gives Blur and a
         * CanvasGradient gives Gradient. Anything else throws, a Double included.
         */
        fun fromValue(background: Any): CanvasBackground {
            return when (background) {
                is Int -> CanvasBackground(type = CanvasBackgroundType.Color, color = background)
                is Float -> CanvasBackground(type = CanvasBackgroundType.Blur, blur = background)
                is CanvasGradient -> CanvasBackground(type = CanvasBackgroundType.Gradient, gradient = background)
                else -> throw IllegalArgumentException()
            }

        }
    }
}
