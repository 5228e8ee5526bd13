package app.lordevio.collage.entity

import android.os.Parcel
import android.os.Parcelable
import resources.CommonResourceIds

/**
 * Parcelled by constant name, not ordinal. Reordering or adding constants keeps older parcels
 * readable, but renaming one does not.
 */
enum class CollageImage(val thumbRes: Int, val imageRes: Int, isPremium: Boolean) :
    Parcelable {
    CITRUS(CommonResourceIds.citrusThumb, CommonResourceIds.citrusImage, false),
    PETROL(CommonResourceIds.petrolThumb, CommonResourceIds.petrolImage, false),
    NEON(CommonResourceIds.neonThumb, CommonResourceIds.neonImage, false),
    DONUTS(CommonResourceIds.donutsThumb, CommonResourceIds.donutsImage, false),
    RAIN(CommonResourceIds.rainThumb, CommonResourceIds.rainImage, false),
    CITY(CommonResourceIds.cityThumb, CommonResourceIds.cityImage, true),
    COFFEE(CommonResourceIds.coffeeThumb, CommonResourceIds.coffeeImage, true),
    COLORED(CommonResourceIds.coloredThumb, CommonResourceIds.coloredImage, true),
    COLOR(CommonResourceIds.colorThumb, CommonResourceIds.colorImage, true),
    CRYSTALL(CommonResourceIds.crystallThumb, CommonResourceIds.crystallImage, true),
    DARK(CommonResourceIds.darkThumb, CommonResourceIds.darkImage, true),
    FOREST(CommonResourceIds.forestThumb, CommonResourceIds.forestImage, true),
    LAVENDER(CommonResourceIds.lavenderThumb, CommonResourceIds.lavenderImage, true),
    LOVE(CommonResourceIds.loveThumb, CommonResourceIds.loveImage, true),
    MEDUZA(CommonResourceIds.meduzaThumb, CommonResourceIds.meduzaImage, true),
    OCEAN(CommonResourceIds.oceanThumb, CommonResourceIds.oceanImage, true),
    ORBS(CommonResourceIds.orbsThumb, CommonResourceIds.orbsImage, true),
    PINK(CommonResourceIds.pinkThumb, CommonResourceIds.pinkImage, true),
    PLANT(CommonResourceIds.plantThumb, CommonResourceIds.plantImage, true),
    SEA(CommonResourceIds.seaThumb, CommonResourceIds.seaImage, true),
    STICKERS(CommonResourceIds.stickersThumb, CommonResourceIds.stickersImage, true),
    SUNRISE(CommonResourceIds.sunriseThumb, CommonResourceIds.sunriseImage, true),
    SUNSET(CommonResourceIds.sunsetThumb, CommonResourceIds.sunsetImage, true),
    TULIP(CommonResourceIds.tulipThumb, CommonResourceIds.tulipImage, true),
    UMBRELLA(CommonResourceIds.umbrellaThumb, CommonResourceIds.umbrellaImage, true);

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the name is written; thumbRes and imageRes come back from the constant itself when it
     * is read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CollageImage> {

        /**
         * valueOf throws IllegalArgumentException for a name no constant has, and a null string
         * fails at the !!.
         */
        override fun createFromParcel(parcel: Parcel): CollageImage {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CollageImage?> {
            return arrayOfNulls(size)
        }
    }
}
