package app.lordevio.collage.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import resources.CollageStringIds

@Keep
enum class CollageOption(val titleRes: Int) : Parcelable {
    Color(CollageStringIds.color),
    Image(CollageStringIds.image),
    Gradient(CollageStringIds.gradient),
    RoundCorners(CollageStringIds.roundCorners),
    Spacing(CollageStringIds.spacing);

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelled by name, so renaming a constant makes older parcels fail in valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CollageOption> {

        override fun createFromParcel(parcel: Parcel): CollageOption {
            // An unknown name throws IllegalArgumentException, and a null string fails at the !!.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CollageOption?> {
            return arrayOfNulls(size)
        }
    }
}
