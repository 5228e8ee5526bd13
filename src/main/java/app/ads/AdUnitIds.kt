package app.ads

import app.editor.util.AppFlavor
import editor.video.motion.fast.slow.BuildConfig
import editor.video.motion.fast.slow.R

/**
 * The AdMob ad units, as string resource ids, and whether ads run at all.
 */
object AdUnitIds {

    /**
     * Ads run in every flavor but China, and not under instrumentation tests.
     */
    fun isAnyEnabled(): Boolean = !AppFlavor.isChina && !AppFlavor.isTestEnvironment

    fun isAnyActive(): Boolean = isAnyEnabled()

    @get:JvmName("anyActive")
    val isAnyActive: Boolean get() = isAnyEnabled()

    fun isAnyAvailable(): Boolean = isAnyEnabled()

    /**
     * Debug builds use the test units.
     */
    fun isTestMode(): Boolean = BuildConfig.DEBUG

    fun getRewardedAdId(): Int = R.string.admob_app_unit_id_rewarded

    fun getInterstitialAdUnitId(): Int = R.string.admob_app_unit_id_interstitial
}
