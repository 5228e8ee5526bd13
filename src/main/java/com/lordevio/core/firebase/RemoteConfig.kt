/*
 * Fetches two remote flags (feed order and trial color), copies them into FirebasePreferences, and
 * answers every read from those stored copies, falling back to constants only when nothing is
 * stored. Call init once first: it applies the fetch settings and defaults, then starts a fetch.
 * fetchType runs another fetch and always emits the stored feed-order variant. The class also logs
 * one-time failure and success analytics events, using preference flags so that a logged failure
 * blocks any later success event.
 */
package com.lordevio.core.firebase

import android.os.Bundle

import com.lordevio.core.firebase.variants.PredictList
import com.lordevio.core.firebase.variants.TrialColor
import com.lordevio.core.utils.Dev
import com.lordevio.ui.base.billing.InApp
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class RemoteConfig @Inject constructor(
        private val analytics: FirebaseAnalytics,
        private val preferences: FirebasePreferences
) {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    fun init() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(FETCH_TIME)
                .setDeveloperModeEnabled(true)
                .build()

        remoteConfig.setConfigSettingsAsync(configSettings)
        // Defaults give getString a value for both keys before any fetch has activated, so
        // saveConfigs never stores an unknown key.
        remoteConfig.setDefaultsAsync(getDefault())

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener {
                    // Values are copied only on success, so a failed fetch leaves the previously
                    // stored values in place.
                    if (it.isSuccessful) saveConfigs()
                }
    }

    /**
     * The Single completes only after the fetch finishes and never errors: on failure it emits the
     * last stored value, or DEFAULT when none is stored yet.
     */
    fun fetchType() = Single.create<String> { emitter ->
        remoteConfig
                .fetchAndActivate()
                .addOnCompleteListener {
                    if (it.isSuccessful) saveConfigs()
                    emitter.onSuccess(getPredictVariant())
                }
    }!!

    private fun getDefault(): Map<String, String> =
            mapOf(PredictList.KEY to PredictList.DEFAULT,
                    TrialColor.KEY to TrialColor.DEFAULT)

    private fun saveConfigs() {
        saveConfigValue(PredictList.KEY)
        saveConfigValue(TrialColor.KEY)
    }

    /**
     * Used to tell whether the feed-order value stored by saveConfigs is from today.
     */
    fun isFreshPredict(): Boolean = preferences.isTodaySaved(PredictList.KEY)

    private fun saveConfigValue(key: String) {
        preferences.setConfig(key, remoteConfig.getString(key))
        Dev.e("save config $key ${remoteConfig.getString(key)}")
    }

    /**
     * A stored value always wins over the default, and the default is used only when preferences
     * return null.
     */
    private fun getConfigValue(key: String, default: String): String = preferences.getConfig(key) ?: default

    fun getPredictVariant(): String = getConfigValue(PredictList.KEY, PredictList.DEFAULT)

    fun getTrialColorVariant(): String = getConfigValue(TrialColor.KEY, TrialColor.DEFAULT)

    /**
     * Analytics
     */
    fun trackGlFailed() {
        if (!preferences.isFailureTracked()) {
            analytics.logEvent(TRACK_FAILED, Bundle())
            preferences.markFailureTracked()
        }
    }


    fun trackSuccess() {
        // Success is logged at most once, and never after a failure was marked, so a device that
        // failed keeps only the failure event.
        if (!preferences.isFailureTracked() && !preferences.isSuccessTracked()) {
            analytics.logEvent(TRACK_SUCCESS, Bundle())
            preferences.markSuccessTracked()
        }
    }

    fun getSku(inApp: InApp): String? = null

    fun trackSku(sku: String, bundle: Bundle? = null) {
    }

    companion object {
        /**
         * 12 hours becomes 43200 seconds, the minimum gap between real network fetches.
         */
        private val FETCH_TIME = TimeUnit.HOURS.toSeconds(12)

        private const val TRACK_FAILED = "analytics_gl_failed"
        private const val TRACK_SUCCESS = "analytics_success"
    }
}
