/*
 * Describes one timed slot of a video template: its item type, start and end seconds, and a
 * filter. It has value equality and Parcelable support so it can travel through Bundles. The
 * duration is computed through BigDecimal, and the parcel format stores both enums by name, so
 * reading must follow the same field order.
 */
package com.lordevio.ui.video.template.domain

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.core.items.Filter
import java.math.BigDecimal

class VideoTemplateItem(
    val type: TemplateItemType,
    val timeStartSec: Float,
    val timeEndSec: Float,
    val filter: Filter,
) : Parcelable {

    /**
     * Subtracting via BigDecimal of each float's decimal string avoids binary float error: 2.3
     * minus 1.1 gives 1.2 rather than the 1.1999999 that plain float subtraction yields.
     */
    val duration: Float
        get() = (timeEndSec.toBigDecimal() - timeStartSec.toBigDecimal()).toFloat()


    /**
     * Filter.Original counts as no filter; any other value returns true.
     */
    fun hasFilter(): Boolean = filter != Filter.Original

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoTemplateItem) return false

        if (type != other.type) return false
        if (timeStartSec != other.timeStartSec) return false
        if (timeEndSec != other.timeEndSec) return false
        if (filter != other.filter) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + timeStartSec.hashCode()
        result = 31 * result + timeEndSec.hashCode()
        result = 31 * result + filter.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoTemplateItem(type=$type, timeStartSec=$timeStartSec, timeEndSec=$timeEndSec, filter=$filter)"
    }

    /**
     * Field order here must match createFromParcel: type name, start, end, filter name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeFloat(timeStartSec)
        parcel.writeFloat(timeEndSec)
        parcel.writeString(filter.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoTemplateItem> = object : Parcelable.Creator<VideoTemplateItem> {
            // valueOf throws if a stored name no longer matches a constant, and requireNotNull
            // throws on a null string.
            override fun createFromParcel(parcel: Parcel): VideoTemplateItem = VideoTemplateItem(
                type = TemplateItemType.valueOf(requireNotNull(parcel.readString())),
                timeStartSec = parcel.readFloat(),
                timeEndSec = parcel.readFloat(),
                filter = Filter.valueOf(requireNotNull(parcel.readString()))
            )

            override fun newArray(size: Int): Array<VideoTemplateItem?> = arrayOfNulls(size)
        }
    }

}
