/*
 * Describes how items are chosen for a template: a ProcessingMode plus a list of SelectVariant
 * options, with the smallest and largest variant counts derived on demand. The parcel holds the
 * mode's enum name, then a count prefix, then each variant written inline.
 */
package com.lordevio.ui.video.template.domain

import android.os.Parcel
import android.os.Parcelable

data class SelectTypeData(
    val selectType: ProcessingMode,
    val variants: List<SelectVariant>,
) : Parcelable {

    /**
     * Null when variants is empty. For example, counts 2, 5 and 3 give a maxCount of 5 and a
     * minCount of 2.
     */
    val maxCount: Int?
        get() = variants.maxByOrNull { it.count }?.count

    val minCount: Int?
        get() = variants.minByOrNull { it.count }?.count

    /**
     * valueOf throws if the parcel holds a name that matches no ProcessingMode constant.
     */
    constructor(parcel: Parcel) : this(
        selectType = ProcessingMode.valueOf(parcel.readString()!!),
        variants = parcel.readInt().let { size ->
            ArrayList<SelectVariant>(size).apply {
                // Reads exactly the prefixed number of variants through SelectVariant.CREATOR,
                // matching the loop in writeToParcel.
                repeat(size) {
                    add(SelectVariant.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(selectType.name)
        parcel.writeInt(variants.size)
        variants.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectTypeData> = object : Parcelable.Creator<SelectTypeData> {
            override fun createFromParcel(parcel: Parcel): SelectTypeData {
                return SelectTypeData(parcel)
            }

            override fun newArray(size: Int): Array<SelectTypeData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
