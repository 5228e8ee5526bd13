/*
 * Identifies where a premium offer was opened from and carries it between screens in a Bundle,
 * with sourceName as the readable label. The Bundle stores the constant's ordinal, so reordering
 * or inserting constants changes what earlier bundles decode to.
 */
package premium

import android.os.Bundle
import androidx.fragment.app.Fragment

enum class PremiumSource(val sourceName: String) {
    Share("share"),
    MainCard("main card"),
    MainPopUp("main pop-up"),
    Notification("notification"),
    SettingsBanner("settings banner"),
    StoreBanner("store banner"),
    CollageGradients("collage gradients"),
    CollageImages("collage images"),
    StorePack("store pack"),
    EditEffects("edit effects"),
    DialogWatermarkClose("dialog watermark close"),
    Unknown("unknown"),
    MainPopUpSale("main pop-up sale"),
    RateUsSurvey("rate us survey");

    fun toBundle(): Bundle = Bundle().apply { putSource(this) }

    fun toPackBundle(packName: String) = toBundle().apply { putString("pack", packName) }

    fun putSource(bundle: Bundle) {
        bundle.putInt("premium_source", ordinal)
    }

    companion object {
        /**
         * A null bundle or a missing key, which defaults to -1, gives null; any other value is
         * used directly as an index into values().
         */
        fun fromBundle(bundle: Bundle?): PremiumSource? {
            val ordinal =
                bundle?.getInt("premium_source", -1) ?: return null
            if (ordinal == -1) return null
            return values()[ordinal]
        }

        fun fromFragment(fragment: Fragment): String = fragment.getFragmentSource()

        /**
         * Reads the nested tracker_data bundle from the fragment's arguments and returns the
         * constant's name, e.g. MainCard rather than main card, or Unknown when it is absent.
         */
        fun Fragment.getFragmentSource(): String {
            val bundle = arguments

            return fromBundle(
                bundle?.getBundle("tracker_data")
            )?.name ?: Unknown.name
        }
    }
}
