/*
 * Pairs a background with canvas dimensions. It parcels them by delegating to each part's own
 * writer and creator in the same order, background first and then size, so each read consumes
 * exactly what its write produced. The size property is just another name for canvasSize.
 */
package com.lordevio.core.filter.canvas.model

import android.os.Parcel
import android.os.Parcelable

data class CanvasData(
    val background: CanvasBackground,
    val canvasSize: CanvasSize,
) : Parcelable {

    val size: CanvasSize get() = canvasSize

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        background.writeToParcel(out, flags)
        canvasSize.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<CanvasData> {
        override fun createFromParcel(parcel: Parcel): CanvasData {
            return CanvasData(
                CanvasBackground.createFromParcel(parcel),
                CanvasSize.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CanvasData?> {
            return arrayOfNulls<CanvasData>(size)
        }
    }
}
