/*
 * Holds a text style for the editor: a color drawn from a fixed palette, a fill flag, a font
 * resource and an alignment value. Parceling writes these as four ints and reads them back in that
 * same order.
 */
package com.lordevio.ui.tools.editor.widget.text

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import editor.video.motion.fast.slow.R

data class Style(
    val color: Int,
    val isFill: Boolean = false,
    val font: Int = R.font.roboto,
    val alignment: Int = 4
) : Parcelable {


    /**
     * The no-argument form starts with the first palette entry, white.
     */
    constructor(): this(palette[0])

    constructor(source: Parcel) : this(
        source.readInt(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt()
    )

    val visibleColor get() = if (isFill) color else Color.TRANSPARENT

    /**
     * Unfilled styles keep their own color. Filled white becomes black and filled black becomes
     * white; any other filled color gives black.
     */
    val contrastColor get() = if (!isFill) color
    else when (color) {
        palette[0] -> palette[1]
        palette[1] -> palette[0]
        else -> palette[1]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(color)
        // Stored as 1 or 0, which the Parcel constructor reads back by comparing with 1.
        writeInt(if (isFill) 1 else 0)
        writeInt(font)
        writeInt(alignment)
    }

    override fun describeContents() = 0

    companion object {


        private val palette = listOf(
            "#FFFFFF",
            "#000000",
            "#3897F1",
            "#70C04F",
            "#FDCB5C",
            "#FF8C2F",
            "#ED4A57",
            "#A308BB",
            "#DF8A8F"
        ).map(Color::parseColor)


        @JvmField
        val CREATOR: Parcelable.Creator<Style> = object : Parcelable.Creator<Style> {
            override fun createFromParcel(source: Parcel) = Style(source)
            override fun newArray(size: Int) = arrayOfNulls<Style?>(size)
        }

        val entryColors: List<Int> get() = palette
    }
}
