/*
 * Loads pricing and screen-variant values from Firebase Remote Config, copies them into
 * AppPreferences and serves them from there, and logs analytics events for purchased SKUs. init
 * must run first: it applies settings and defaults, then starts an asynchronous fetch. The getters
 * read AppPreferences only, so a fetched value reaches them only after a successful fetch has been
 * activated and saveConfig has copied it.
 */
package editor.video.motion.fast.slow.core.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import editor.video.motion.fast.slow.core.data.InApp
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.core.utils.AppPreferences
import mmd.kit.core.Dev
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RemoteConfig @Inject constructor(
    private val analytics: FirebaseAnalytics,
    private val preferences: AppPreferences
) {

    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun init() {
        val settings = FirebaseRemoteConfigSettings.Builder().build()
        remoteConfig.setConfigSettings(settings)
        // Defaults make getString return a fallback for keys the server does not define.
        remoteConfig.setDefaults(getDefault())
        fetch()
    }

    private fun fetch() {
        // Results cached within the last 12 hours, passed as 43200 seconds, are reused instead of
        // contacting the server.
        val fetch = remoteConfig.fetch(TimeUnit.HOURS.toSeconds(12))
        fetch.addOnSuccessListener {
            // Values must be activated before getString returns them, so activation comes before
            // the copy.
            remoteConfig.activateFetched()
            saveConfig()
        }
        // A failed fetch only prints the stack trace; values stored by earlier runs, or the
        // built-in defaults, stay in use.
        fetch.addOnFailureListener { it.printStackTrace() }
    }

    private fun getDefault(): Map<String, String> {
        return mapOf(
            KEY_PRO to VALUE_PRO,
            KEY_WATERMARK to VALUE_WATERMARK,
            KEY_SCREEN_TYPE to VALUE_SCREEN_CIRCLE
        )
    }

    private fun saveConfig() {
        saveConfigValue(KEY_PRO)
        saveConfigValue(KEY_WATERMARK)
        saveConfigValue(KEY_SCREEN_TYPE)
    }

    private fun saveConfigValue(key: String) {
        preferences.saveConfigValue(key, remoteConfig.getString(key))
        Dev.e("save config $key ${remoteConfig.getString(key)}")
    }

    private fun getConfigValue(key: String, default: String): String {
        return preferences.getConfigValue(key, default)
    }

    /**
     * Returns the stored SKU variant for PRO or WATERMARK, falling back to the built-in name, and
     * null for any other in-app.
     */
    fun getSku(inApp: InApp): String? {
        return when (inApp) {
            InApps.PRO -> getConfigValue(KEY_PRO, VALUE_PRO)
            InApps.WATERMARK -> getConfigValue(KEY_WATERMARK, VALUE_WATERMARK)
            else -> null
        }
    }

    fun getDonationScreenVariant(): String {
        return getConfigValue(KEY_SCREEN_TYPE, VALUE_SCREEN_CIRCLE)
    }

    /**
     * The event name is the config key; a SKU listed under both in-apps logs two events, and a
     * missing bundle is replaced by an empty one.
     */
    fun trackSku(sku: String, bundle: Bundle? = null) {
        if (InApps.PRO.skus.contains(sku)) {
            analytics.logEvent(KEY_PRO, bundle ?: Bundle())
        }
        if (InApps.WATERMARK.skus.contains(sku)) {
            analytics.logEvent(KEY_WATERMARK, bundle ?: Bundle())
        }
    }

    companion object {
        private const val KEY_PRO = "pro_price_variant"
        private const val VALUE_PRO = "lordevio_pro"

        private const val KEY_WATERMARK = "watermark_price_variant"
        private const val VALUE_WATERMARK = "watermark"

        private const val KEY_SCREEN_TYPE = "type_screen"
        private const val VALUE_SCREEN_CIRCLE = "circle"
    }
}
