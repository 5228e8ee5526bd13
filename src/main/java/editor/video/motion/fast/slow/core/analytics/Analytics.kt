package editor.video.motion.fast.slow.core.analytics

import android.app.Activity
import app.analytics.AnalyticsTracker
import editor.video.motion.fast.slow.core.data.entities.DonationScreenType

/**
 * Donation screen events, sent through the program's tracker under the names the older Tracker
 * used (DA_IMPRESSIONS, DA_CLICK with SCREEN_DONATION).
 */
object Analytics {

    private const val DONATION_OPEN = "DA_IMPRESSIONS"
    private const val DONATION_CLICK = "DA_CLICK"
    private const val DONATION_SCREEN = "SCREEN_DONATION"

    fun report(activity: Activity, fromPush: Boolean) {
        val screen = if (fromPush) DonationScreenType.FULL_SCREEN_PUSH else DonationScreenType.FULL_SCREEN
        AnalyticsTracker.trackEvent(DONATION_OPEN, mutableMapOf(DONATION_SCREEN to screen.trackingName))
    }

    fun logClick(trackingName: String) {
        AnalyticsTracker.trackEvent(DONATION_CLICK, mutableMapOf(DONATION_SCREEN to trackingName))
    }
}
