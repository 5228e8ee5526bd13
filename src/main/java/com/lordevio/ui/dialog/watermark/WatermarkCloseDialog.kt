/*
 * Shows a dialog that offers ways past the watermark: removing it, buying the pro version,
 * closing, or, while any ad unit is active, watching a rewarded ad. The companion show() creates
 * the dialog with the calling fragment as its target. Each button goes through a click handler
 * into a private action, which reports the choice to that target through Listener and then
 * dismisses the dialog. Only the remove and buy-pro actions are tracked.
 */
package com.lordevio.ui.dialog.watermark

import app.ads.AdUnitIds
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.billing.PurchaseCatalog
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.store.widget.ButtonProView
import editor.video.motion.fast.slow.R
import app.price.PriceFormatter
import util.hide
import util.visible

class WatermarkCloseDialog : BaseDialog() {
    override val screenName = "watermark close button"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.v2_layout_watermark_close, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatTextView>(R.id.watermark_button).apply {
            // The label comes from PriceFormatter filling the button string with the price of the
            // discount SKU.
            text = PriceFormatter.formatPrice(getString(R.string.button_watermark), PurchaseCatalog.discountSku)
            setOnClickListener(::onRemoveClicked)
        }
        view.findViewById<ImageView>(R.id.close_button)
            .setOnClickListener(::onCloseClicked)
        view.findViewById<ButtonProView>(R.id.buy_pro_button)
            .setOnClickListener(::onBuyProClicked)
        // The rewarded-ad option exists only while some ad unit is active; otherwise the button is
        // hidden so it cannot be tapped.
        if (AdUnitIds.isAnyActive()) {
            view.findViewById<View>(R.id.dismiss_button).apply {
                visible()
                setOnClickListener(::onDismissClicked)
            }
        } else {
            view.findViewById<View>(R.id.dismiss_button).hide()
        }

    }

    /**
     * The click handlers ignore the view and only forward to the matching action.
     */
    private fun onRemoveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onRemoveWatermark()
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onCloseChosen()
    }

    private fun onBuyProClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onBuyPro()
    }

    private fun onDismissClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onDismissChosen()
    }

    private fun onRemoveWatermark() {
        Tracker.trackWatermarkCloseBuy(Tracker.WatermarkButton.REMOVE_WATERMARK)

        // If the target does not implement Listener the callback is skipped, but the dialog still
        // closes.
        getListener()?.onRemoveWatermark()
        dismiss()
    }

    private fun onCloseChosen() {
        getListener()?.onClose()
        dismiss()
    }

    private fun onBuyPro() {
        Tracker.trackWatermarkCloseBuy(Tracker.WatermarkButton.BUY_PRO)

        getListener()?.onBuyPro()
        dismiss()
    }

    private fun onDismissChosen() {
        getListener()?.onWatchRewardedAd()
        dismiss()
    }

    /**
     * Resolves the listener from the target fragment set in show(); a target that is not a
     * Listener gives null.
     */
    fun getListener(): Listener? = targetFragment as? Listener

    interface Listener {
        fun onRemoveWatermark()
        fun onClose()
        fun onBuyPro()
        fun onWatchRewardedAd()
    }

    companion object {
        fun show(target: Fragment) {
            WatermarkCloseDialog().apply {
                // The target set here is what getListener() casts later, so the caller must
                // implement Listener to receive the choice.
                setTargetFragment(target, 0)
            }.show(target.requireFragmentManager().beginTransaction(), WatermarkCloseDialog::class.java.name)
        }
    }
}
