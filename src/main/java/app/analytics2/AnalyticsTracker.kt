/*
 * Sends analytics events to FirebaseAnalytics and runs a subscription-button A/B test. init
 * assigns a random variant name once, stores it in preferences and reports it. The open and buy
 * events later read that stored name and send nothing without it. The GL failure and success
 * events each set a preference mark after sending and check it first. A recorded failure also
 * stops the success event.
 */
package app.analytics2

import android.os.Bundle
import app.billing.PurchaseRepository
import app.editor.util.AppFlavor
import app.experiments.ProductIds
import app.flags.BuildFlags
import app.logging2.FileLogger
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.random.Random

class AnalyticsTracker(
    private val analytics: FirebaseAnalytics,
    private val preferences: FirebasePreferences,
    private val purchaseRepository: PurchaseRepository
) {

    /**
     * Draws only when the flavor is enabled, nothing is purchased and no name is stored yet, so a
     * stored name is never replaced here. Example: with three variants, nextInt(3) gives 0, 1 or 2
     * and picks that entry.
     */
    private fun sendSubscriptionAbEvent() {
        if (AppFlavor.isEnabled() && !purchaseRepository.isPurchased() && !preferences.hasConfig(
                ProductIds.configKey
            )
        ) {
            val randomVariant = Random.nextInt(ProductIds.variants.size)
            val name = ProductIds.variants[randomVariant]
            preferences.setConfig(ProductIds.configKey, name)
            logEvent("subscription_buttons_ab", buildParams { putString("name", name) })
        }
    }

    private fun buildParams(block: Bundle.() -> Unit): Bundle =
        Bundle().apply { block() }

    fun init() {
        sendSubscriptionAbEvent()
    }

    fun logEvent(event: String, bundle: Bundle) {
        // The event goes to the file log only when logging is enabled; it is sent to Firebase in
        // every case.
        if (BuildFlags.isLoggingEnabled) {
            FileLogger.error("\'$event\', params $bundle}")
        }
        analytics.logEvent(event, bundle)
    }

    fun logRateSurvey(text: String) {
        logEvent("Rate_Survey", buildParams {
            // Splits the text into pieces of at most 100 characters under keys part0, part1 and so
            // on. Example: 250 characters give part0 and part1 of 100 and part2 of 50.
            text.chunked(100).forEachIndexed { index, chunk ->
                putString("part$index", chunk)
            }
        })
    }

    fun logAnalyticsGlFailed() {
        if (preferences.isFailureTracked()) {
            return
        }

        logEvent("analytics_gl_failed", Bundle.EMPTY)
        // The mark is set after sending, and logAnalyticsSuccess checks it too, so success is no
        // longer reported once this has run.
        preferences.markFailureTracked()
    }

    fun logAnalyticsSuccess() {
        if (preferences.isFailureTracked() || preferences.isSuccessTracked()) {
            return
        }

        logEvent("analytics_success", Bundle.EMPTY)
        preferences.markSuccessTracked()
    }

    fun logSubscriptionOpen() {
        if (!AppFlavor.isEnabled()) {
            return
        }

        val name = preferences.getConfig(ProductIds.configKey) ?: return
        logEvent("subscription_buttons_ab_open", buildParams { putString("name", name) })
    }

    fun logSubscriptionBuy() {
        if (!AppFlavor.isEnabled()) {
            return
        }

        val name = preferences.getConfig(ProductIds.configKey) ?: return
        logEvent("subscription_buttons_ab_click_buy", buildParams { putString("name", name) })
    }
}
