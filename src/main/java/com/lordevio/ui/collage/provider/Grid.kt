/*
 * Describes a collage layout as a list of cell rectangles and parcels it as a typed list of RectF.
 */
package com.lordevio.ui.collage.provider

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

data class Grid(val cells: List<RectF>) : Parcelable {

    constructor(source: Parcel) : this(source.createTypedArrayList(RectF.CREATOR)!!)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(cells)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Grid> = object : Parcelable.Creator<Grid> {
            override fun createFromParcel(source: Parcel): Grid = Grid(source)
            override fun newArray(size: Int): Array<Grid?> = arrayOfNulls(size)
        }

        /**
         * A single cell spanning 0 to 1 on both axes.
         */
        fun fullCell() = Grid(listOf(RectF(0f, 0f, 1f, 1f)))

        /**
         * Has no cells at all, unlike fullCell.
         */
        fun defaultGrid() = Grid(emptyList())
    }
}
