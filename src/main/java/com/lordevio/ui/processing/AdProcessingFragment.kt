/*
 * Adds an interstitial ad to the processing screen, acting only on a fresh view (no saved state)
 * in a flavor that shows ads. If the store says no ad was shown, it registers adAction with
 * AdManager 600 ms later. Otherwise it only resets that flag.
 */
package com.lordevio.ui.processing

import android.os.Bundle
import android.view.View
import app.ads.AdManager
import app.annotation.LayoutRes
import app.annotation.Screen
import app.editor.util.AppFlavor
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R

/**
 * Processing with interstitial ad
 */
@Screen
@LayoutRes(layout = R.layout.v2_fragment_processing)
class AdProcessingFragment : ProcessingFragment() {
    /**
     * Reads activity when invoked, so nothing is shown while the fragment is detached.
     */
    private val adAction = {
        val activity = activity
        if (activity != null) {
            AdManager.instance.showInterstitial(activity)
        }
    }

    private fun requestAd(fragment: AdProcessingFragment) {
        try {
            AdManager.instance.addInterstitialReadyListener(fragment.adAction)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null && AppFlavor.shouldShowAds()) {
            if (!App.syncStore.isAdShown()) {
                val fragment = this
                App.mainHandler.postDelayed({
                    requestAd(fragment)
                }, 600)
            } else {
                App.syncStore.setAdShown(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same lambda instance that was registered.
        AdManager.instance.removeInterstitialReadyListener(adAction)
    }
}
