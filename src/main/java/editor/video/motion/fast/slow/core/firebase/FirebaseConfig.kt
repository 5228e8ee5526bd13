/*
 * Fetches remote config values for the watermark variant, copies them into AppPreferences and
 * later reads them back from there, so callers see the last saved value rather than a live remote
 * one. initConfig must be called first. It installs local defaults and starts a fetch, and only
 * when the fetch succeeds does it activate the fetched values and save them. Until a save happens,
 * getWatermarkVariant falls back to VARIANT_CROSS. trackWatermarkVariant logs an analytics event
 * named after the same config key.
 */
package editor.video.motion.fast.slow.core.firebase

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import editor.video.motion.fast.slow.core.firebase.variants.WatermarkVariant
import editor.video.motion.fast.slow.core.utils.AppPreferences
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FirebaseConfig @Inject constructor(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val preferences: AppPreferences
    ) {
    private val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    fun initConfig(activity: Activity) {
        // The settings are built with no options, so the library's default settings apply.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .build()
        with(firebaseRemoteConfig) {
            setConfigSettings(configSettings)
            this@FirebaseConfig.let {
                // The defaults map is what getString returns for a key while no fetched value is
                // active, so saveConfig still has a value to store.
                setDefaults(it.getDefault())
            }
            // The argument is the cache expiration in seconds: 12 hours gives 43200. A cached
            // result younger than that is reused instead of being fetched again.
            val task: Task<Void> = this.fetch(TimeUnit.HOURS.toSeconds(12))
            // Binding the listener to the activity ties it to that activity's lifecycle, so it is
            // removed when the activity stops.
            task.addOnSuccessListener(activity, OnSuccessListener<Void?> {
                // Activation has to come before saveConfig, because getString reads only activated
                // values; saving first would store the previously active value or the default.
                activateFetched()
                saveConfig()
            })
            // A failed fetch is only printed, so the preferences keep whatever value was saved
            // before.
            task.addOnFailureListener { e -> e.printStackTrace() }
        }
    }

    private fun getDefault(): Map<String, String> {
        return mapOf(
                Pair(WatermarkVariant.KEY, WatermarkVariant.VARIANT_CROSS)
        )
    }

    private fun saveConfig() {
        saveConfigValue(WatermarkVariant.KEY)
    }

    private fun saveConfigValue(key: String) {
        // Copies the currently active remote value into preferences under the same key.
        preferences.saveConfigValue(key, firebaseRemoteConfig.getString(key))
    }

    private fun getConfigValue(key: String, defaultValue: String): String {
        return preferences.getConfigValue(key, defaultValue)
    }

    /**
     * Reads from preferences, not from remote config, so the value survives restarts and changes
     * only when a later successful fetch saves it again.
     */
    fun getWatermarkVariant(): String {
        return getConfigValue(WatermarkVariant.KEY, WatermarkVariant.VARIANT_CROSS)
    }

    fun trackWatermarkVariant() {
        trackVariant(WatermarkVariant.KEY)
    }

    private fun trackVariant(key: String, bundle: Bundle? = null) {
        // A null bundle is replaced by an empty one, so the event is logged with no parameters.
        firebaseAnalytics.logEvent(key, bundle ?: Bundle())
    }
}
