/*
 * Picks the banner ad unit resource for test or live mode and tells whether the current app flavor
 * shows no ads.
 */
package app.ads

import app.editor.util.AppFlavor
import editor.video.motion.fast.slow.R

object BannerAds {
    /**
     * Returns the test resource id when AdUnitIds is in test mode.
     */
    val bannerAdUnitId: Int
        get() {
            return if (AdUnitIds.isTestMode()) {
                R.string.admob_app_unit_id_adaptive_banner_test
            } else {
                R.string.admob_app_unit_id_adaptive_banner
            }
        }

    val isAdFree: Boolean
        get() = AppFlavor.isPremium() || AppFlavor.isLite() || AppFlavor.isDemo() || AppFlavor.isDebug() || AppFlavor.isInternal() || AppFlavor.isFree()
}
