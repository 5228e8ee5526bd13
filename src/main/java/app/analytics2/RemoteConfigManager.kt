package app.analytics2

import android.annotation.SuppressLint
import app.billing.PurchaseRepository
import app.editor.util.AppFlavor
import app.editor.util.CrashReporter
import app.experiments.SettingVariants
import app.experiments.VariantA
import app.experiments.VariantB
import app.experiments.VariantC
import app.experiments.VariantD
import app.experiments.VariantE
import app.logging2.FileLogger
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.lordevio.ui.base.data.preferences.OverridePreferences
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class RemoteConfigManager(
    private val preferences: FirebasePreferences,
    private val overridePreferences: OverridePreferences,
    purchases: PurchaseRepository
) {
    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    val updateEvents: PublishSubject<Any> = PublishSubject.create<Any>()

    /**
     * Drives both the defaults and applyVariant. Keys must be distinct, since associate keeps only
     * the last value for a repeated key.
     */
    private val variants: List<SettingVariants> =
        listOf<SettingVariants>(
            VariantE,
            VariantA,
            VariantC,
            VariantB,
            VariantD
        )

    /**
     * Copies the activated value into preferences, which resolveVariant reads. A key with no
     * remote value yields the default set in init.
     */
    private fun applyVariant(variant: SettingVariants) {
        val key = variant.key
        val value = remoteConfig.getString(key)
        preferences.setConfig(key, value)
        FileLogger.error("remote config: $key=$value")
    }


    fun emit(message: String) {
        updateEvents.onNext(message)
    }

    /**
     * Precedence is local override, then the last applied remote value, then the variant's
     * built-in default.
     */
    fun resolveVariant(variant: SettingVariants): String =
        overridePreferences.getConfigOverride(variant)
            ?: preferences.getConfig(variant.key)
            ?: variant.defaultValue

    @SuppressLint("CheckResult")
    fun init() {
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings {
            // Fetches within a day (86400 s) are served from cache instead of the network.
            minimumFetchIntervalInSeconds = TimeUnit.DAYS.toSeconds(1)
        })

        val defaultValues = variants.associate { it.key to it.defaultValue }
        // Built from the same list that onFetchComplete applies, so every applied key has a
        // fallback.
        remoteConfig.setDefaultsAsync(defaultValues)

        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(::onFetchComplete)

        updateEvents.subscribe(::logConfigUpdated, ::logConfigError)
    }

    private fun onFetchComplete(task: Task<Boolean>) {
        // On failure nothing is copied, and previously stored values stay in effect.
        if (task.isSuccessful) {
            variants.forEach(::applyVariant)
            updateEvents.onNext("fetch")
        }
    }

    private fun logConfigUpdated(t: Any) {
        CrashReporter.log("Updated config form $t")
    }

    private fun logConfigError(t: Throwable) {
        t.printStackTrace()
    }


    /**
     * Only the exact string "true" reads as true; "TRUE" or any other value is false.
     */
    val isFlagA get() = resolveVariant(VariantA) == "true"
    val isFlagB get() = resolveVariant(VariantB) == "true"
    val isFeatureDisabled get() = false
    val isFlagD get() = resolveVariant(VariantD) == "true"
    val isFlagC get() = resolveVariant(VariantC) == "true"

    /**
     * Whether the home screen is the new one: MainActivity opens MainFragmentNew in every flavor
     * but the single-tool ones.
     */
    fun isNewMainScreen(): Boolean = !AppFlavor.isClassic

    /**
     * The remote flag that shows an interstitial before a template project.
     */
    fun isPremium(): Boolean = isFlagA

    /**
     * The cross-promotion card and store entry; flag_e is the one flag no other getter reads.
     */
    fun isMultiscreenAvailable(): Boolean = resolveVariant(VariantE) == "true"

    fun isPromoAvailable(): Boolean = isMultiscreenAvailable()

    // The screens that refresh on a config update read the events under these names.
    val subject: PublishSubject<Any> get() = updateEvents

    fun subject(): PublishSubject<Any> = updateEvents
}
