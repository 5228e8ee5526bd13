/*
 * Offers two ways to remove the watermark: a one-time removal handled by OnceClickListener, and a
 * permanent in-app purchase. The permanent button's label includes the store price and is rebuilt
 * when the inventory loads, because the price may not be known when the view is first built. The
 * public back flag is set from outside, by WatermarkRewardedVideoListener when the rewarded ad
 * closes, and is checked on resume to leave the screen.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.TextView

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.core.extensions.applyFontBlack

import org.solovyev.android.checkout.Inventory

@Layout(layout = R.layout.fragment_rewarded_watermark)
@Back
class RewardedWatermarkFragment : LandingBaseFragment {

    constructor()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    /**
     * Becomes true once the rewarded video closes; it is never reset here, so every later resume
     * also goes back.
     */
    var back = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnce()
        initForever()
        if (savedInstanceState == null) {
            // Tracked only on first creation, not when the fragment is restored.
            Tracker.openRewarded()
        }
        this.view!!.findViewById<TextView>(R.id.forever).setOnClickListener {
            Tracker.deleteWatermarkButton()
            purchase(InApps.WATERMARK)
        }
        this.view!!.findViewById<AppCompatTextView>(R.id.once).setOnClickListener(OnceClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        if (back) {
            // Leaves the screen 200 ms later through a back press posted on the view; nothing is
            // posted if the view is gone.
            view?.postDelayed({ activity?.onBackPressed() }, 200)
        }
    }

    private fun initForever() {
        val tempPrice: String

        // With no price loaded, the placeholder is filled with an empty string and any literal
        // "()" is removed, so a format that wraps the price in parentheses loses its empty pair.
        tempPrice = if (purchaseRepository.getPrice(InApps.WATERMARK).isBlank()) {
            getString(R.string.remove_wm_forever_button, "").replace("()", "").trim()
        } else {
            getString(R.string.remove_wm_forever_button, purchaseRepository.getPrice(InApps.WATERMARK))
        }

        view!!.findViewById<TextView>(R.id.forever)?.text = tempPrice.applyFontBlack(getString(R.string.remove_wm_forever_text))
    }

    private fun initOnce() {
        view!!.findViewById<AppCompatTextView>(R.id.once)?.text = getString(R.string.remove_wm_once_button).applyFontBlack(getString(R.string.remove_wm_once_text))
    }

    /**
     * Inventory may load after the view exists, so the price label is rebuilt.
     */
    override fun onInAppsLoaded(inApps: Inventory.Product) {
        super.onInAppsLoaded(inApps)
        initForever()
    }
}
