/*
 * Decides app behavior from the build flavor string in BuildConfig: which single-feature or
 * regional variant is running, and whether ads and in-app purchases apply. The checks compare
 * BuildConfig.FLAVOR with the Build enum's config names, except isNewApp, which uses string
 * literals.
 */
package com.lordevio.core.utils

import com.lordevio.ui.App
import editor.video.motion.fast.slow.BuildConfig

object Flavor {

    fun isLordevio() = BuildConfig.FLAVOR == Build.WORLD.configName
    fun isChinaLordevio() = BuildConfig.FLAVOR == Build.CHINA.configName
    fun isSlow() = BuildConfig.FLAVOR == Build.SLOW.configName
    fun isReverse() = BuildConfig.FLAVOR == Build.REVERSE.configName
    fun isFast() = BuildConfig.FLAVOR == Build.FAST.configName
    fun isStop() = BuildConfig.FLAVOR == Build.STOP.configName
    /**
     * Covers the four single-feature variants; WORLD and CHINA are excluded.
     */
    fun isOneFeature() = isSlow() || isReverse() || isStop() || isFast()

    fun hasAds(): Boolean {
        // Ads need a non-China build, no purchase reported by App.purchases(), and no
        // instrumentation test run.
        return !isChinaLordevio()
                && !App.purchases().isPurchased()
                && !isRunningTest
    }

    fun hasInApps(): Boolean {
        return (isLordevio() || isOneFeature()) && !isRunningTest
    }

    fun appName(): String = "LordevioApp"

    enum class Build(val configName: String) {
        WORLD("world"),
        CHINA("china"),
        /**
         * This flavor's config name is "vivi", not "slow".
         */
        SLOW("vivi"),
        REVERSE("reverse"),
        FAST("fast"),
        STOP("stop")
    }

    /**
     * Unknown flavors fall back to WORLD, even though isLordevio() returns false for them.
     */
    fun getBuild(): Build = Build.values().find { BuildConfig.FLAVOR == it.configName } ?: Build.WORLD

    /**
     * These literals match the config names of FAST, STOP and REVERSE.
     */
    fun isNewApp() = BuildConfig.FLAVOR == "fast" || BuildConfig.FLAVOR == "stop" || BuildConfig.FLAVOR == "reverse"

    fun isDebug() = false
    fun isDebugAdds() = false

    // True when Espresso is on the classpath, i.e. under instrumentation tests.
    val isRunningTest by lazy {
        // Being lazy, the class lookup runs at most once per process.
        try {
            Class.forName("androidx.test.espresso.Espresso")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
