package app.editor.util

import android.os.Build
import com.lordevio.ui.App
import editor.video.motion.fast.slow.BuildConfig

/**
 * Application flavor utilities and configurations
 */
object AppFlavor {
    
    /**
     * World and China share a label, so the label alone cannot tell them apart.
     */
    enum class FlavorType(val label: String) {
        World("LordevioApp"),
        China("LordevioApp"),
        Slow("SlowMotionApp"),
        Reverse("ReverseVideoApp"),
        Fast("FastMotionApp"),
        Stop("StopMotionApp"),
        Music("MusicVideoApp"),
        Collage("CollageApp")
    }
    
    // The build flavor name of this app
    val flavor: FlavorType = when ("world") {
        "world" -> FlavorType.World
        "china" -> FlavorType.China
        "vivi" -> FlavorType.Slow
        "reverse" -> FlavorType.Reverse
        "fast" -> FlavorType.Fast
        "stop" -> FlavorType.Stop
        "music" -> FlavorType.Music
        "collage" -> FlavorType.Collage
        else -> FlavorType.World
    }
    
    /**
     * Detected once, when the object is first loaded: Espresso on the classpath marks an
     * instrumentation test run.
     */
    private val isTestRun: Boolean = try {
        Class.forName("androidx.test.espresso.Espresso")
        true
    } catch (e: ClassNotFoundException) {
        false
    }
    
    val isDisabled: Boolean
        get() = false
    /**
     * China is never limited. World and special flavors are limited except under Espresso.
     */
    val isLimited: Boolean
        get() = (isWorld || isSpecialFlavor) && !isTestRun
    val isFastOrSlow: Boolean
        get() = isFast || isSlow
    val isChina: Boolean
        get() = flavor == FlavorType.China
    val isCollage: Boolean
        get() = flavor == FlavorType.Collage
    val isWorld: Boolean
        get() = flavor == FlavorType.World
    val isFast: Boolean
        get() = flavor == FlavorType.Fast
    val isMusic: Boolean
        get() = flavor == FlavorType.Music
    val isSpecialFlavor: Boolean
        get() = isSlow || isReverse || isStop || isFast || isMusic || isCollage
    val isReverse: Boolean
        get() = flavor == FlavorType.Reverse
    val isTestEnvironment: Boolean
        get() = isTestRun
    val isSlow: Boolean
        get() = flavor == FlavorType.Slow
    val isStop: Boolean
        get() = flavor == FlavorType.Stop
    val isStopMotion: Boolean
        get() = isStop
    val isSlowFast: Boolean
        get() = isSlow
    /**
     * The single-tool flavors open their tool instead of the main menu.
     */
    val isClassic: Boolean
        get() = isSpecialFlavor

    fun isStandaloneApp() = isClassic
    fun isStopMotionApp() = isStop
    fun isCollageApp() = isCollage
    // Reverse and music flavors have no speed screen after the cut.
    fun skipsSpeedStep() = isReverse || isMusic
    // No Lite flavor is among FlavorType.
    fun isLite() = false
    // Nor a Demo, Internal or Trial one.
    fun isDemo() = false
    fun isInternal() = false
    fun isTrial() = false
    fun isDebug() = BuildConfig.DEBUG
    fun isTest() = isTestRun
    // In-app products and the subscription are sold unless the flavor is disabled.
    fun isEnabled() = !isDisabled
    // The single-tool flavors sell only the base product.
    fun useBaseSkuOnly() = isClassic
    // Push and reminder notifications go out everywhere but in the China flavor.
    fun isNotifyAvailable() = !isChina
    // The World flavor sells premium and asks the prediction service for its offers.
    fun isPremium() = isWorld

    // The settings screen offers the premium banner where premium is sold.
    val showPremiumBanner: Boolean get() = isPremium()
    // The free tier: nothing has been bought, so watermark and ads stay on.
    fun isFree() = !App.billing().hasPurchased()
    // The flavor whose shared files go out as plain file URIs; none of FlavorType does.
    fun isStandard() = false
    val instance: AppFlavor get() = this
    // Android 10 and later give apps scoped storage.
    fun isScopedStorage() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    // Ads run in the free tier of a flavor that sells.
    fun shouldShowAds() = isEnabled() && isFree()
    // No EU flavor is among FlavorType.
    val isEu: Boolean get() = false
    // Pro: a purchase was made.
    val isPro: Boolean get() = App.billing().hasPurchased()
    // The store is hidden where nothing is sold.
    val HIDE: Boolean get() = isDisabled
    /**
     * Under Espresso this is always false, whatever billing reports.
     */
    val needsPurchase: Boolean
        get() = !App.billing().hasPurchased() && !isTestRun
}
