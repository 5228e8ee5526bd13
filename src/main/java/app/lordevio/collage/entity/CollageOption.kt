/*
 * Lists the collage editing options, each carrying a string resource id for its title. A constant
 * is parcelled by its name and restored with valueOf.
 */
package app.lordevio.collage.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import editor.video.motion.fast.slow.R

@Keep
enum class CollageOption(val titleRes: Int) : Parcelable {
    Color(R.string.color),
    Image(R.string.image),
    Gradient(R.string.gradient),
    RoundCorners(R.string.roundCorners),
    Spacing(R.string.spacing);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CollageOption> {

        /**
         * Throws IllegalArgumentException for an unknown name and NullPointerException through !!
         * for a null one.
         */
        override fun createFromParcel(parcel: Parcel): CollageOption {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CollageOption?> {
            return arrayOfNulls(size)
        }
    }
}
