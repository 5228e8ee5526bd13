/*
 * A three-valued mode that writes itself to a Parcel by constant name and is restored with
 * valueOf.
 */
package com.lordevio.ui.gallery.entity

import android.os.Parcel
import android.os.Parcelable

enum class CheckboxMode : Parcelable {
    None, CheckBox, Number;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CheckboxMode> {
        override fun createFromParcel(parcel: Parcel): CheckboxMode {
            // A null string throws at !!, and a name that matches no constant makes valueOf throw.
            return parcel.readString()!!.let(CheckboxMode::valueOf)
        }

        override fun newArray(size: Int): Array<CheckboxMode?> {
            return arrayOfNulls(size)
        }
    }
}
