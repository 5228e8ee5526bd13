/*
 * Lists the preset background images, each pairing a thumbnail drawable resource with a full image
 * drawable resource. A constant is parcelled only by its name and read back with valueOf. Renaming
 * a constant therefore stops parcels written under the old name from being read back.
 */
package app.lordevio.collage.entity

import android.os.Parcel
import android.os.Parcelable
import editor.video.motion.fast.slow.R

/**
 * thumbRes and imageRes are resource ids from the generated R class. They are never parcelled, so
 * a constant restored from a parcel always takes the ids of the running build.
 */
enum class CollageImage(val thumbRes: Int, val imageRes: Int, isPremium: Boolean) :
    Parcelable {
    CITRUS(R.drawable.citrusThumb, R.drawable.citrusImage, false),
    PETROL(R.drawable.petrolThumb, R.drawable.petrolImage, false),
    NEON(R.drawable.neonThumb, R.drawable.neonImage, false),
    DONUTS(R.drawable.donutsThumb, R.drawable.donutsImage, false),
    RAIN(R.drawable.rainThumb, R.drawable.rainImage, false),
    CITY(R.drawable.cityThumb, R.drawable.cityImage, true),
    COFFEE(R.drawable.coffeeThumb, R.drawable.coffeeImage, true),
    COLORED(R.drawable.coloredThumb, R.drawable.coloredImage, true),
    COLOR(R.drawable.colorThumb, R.drawable.colorImage, true),
    CRYSTALL(R.drawable.crystallThumb, R.drawable.crystallImage, true),
    DARK(R.drawable.darkThumb, R.drawable.darkImage, true),
    FOREST(R.drawable.forestThumb, R.drawable.forestImage, true),
    LAVENDER(R.drawable.lavenderThumb, R.drawable.lavenderImage, true),
    LOVE(R.drawable.loveThumb, R.drawable.loveImage, true),
    MEDUZA(R.drawable.meduzaThumb, R.drawable.meduzaImage, true),
    OCEAN(R.drawable.oceanThumb, R.drawable.oceanImage, true),
    ORBS(R.drawable.orbsThumb, R.drawable.orbsImage, true),
    PINK(R.drawable.pinkThumb, R.drawable.pinkImage, true),
    PLANT(R.drawable.plantThumb, R.drawable.plantImage, true),
    SEA(R.drawable.seaThumb, R.drawable.seaImage, true),
    STICKERS(R.drawable.stickersThumb, R.drawable.stickersImage, true),
    SUNRISE(R.drawable.sunriseThumb, R.drawable.sunriseImage, true),
    SUNSET(R.drawable.sunsetThumb, R.drawable.sunsetImage, true),
    TULIP(R.drawable.tulipThumb, R.drawable.tulipImage, true),
    UMBRELLA(R.drawable.umbrellaThumb, R.drawable.umbrellaImage, true);

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the name is written; the ordinal and resource ids are not, so reordering constants does
     * not affect parcels.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<CollageImage> {

        /**
         * valueOf throws IllegalArgumentException when the string matches no constant, and !!
         * throws when the parcel holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): CollageImage {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CollageImage?> {
            return arrayOfNulls(size)
        }
    }
}
