/*
 * A store banner offering watermark removal through a button that can show the discount price. The
 * price text is looked up once, when the view is built. A tap forwards to `callback`, which the
 * owner sets.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.billing.PurchaseCatalog
import com.lordevio.ui.App
import com.lordevio.ui.common.widget.ScreenPercentConstraintView
import com.google.android.material.button.MaterialButton
import editor.video.motion.fast.slow.R

class StoreWatermarkBannerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ScreenPercentConstraintView(context, attrs, defStyleAttr) {

    /**
     * Invoked on each tap of the price button. While it is null, taps do nothing.
     */
    var callback: (() -> Unit)? = null

    init {
        inflateLayout()
        setupPriceButton()
    }

    private fun inflateLayout() = inflate(context, R.layout.store_banner_watermark, this)

    private fun setupPriceButton() {
        // Read once in the constructor, so a price that becomes available later does not appear on
        // the button.
        val price = App.purchaseRepository()
                .getInAppPriceText(PurchaseCatalog.discountSku)

        findViewById<MaterialButton>(R.id.priceButton).setOnClickListener(this::onButtonClick)

        // The price is only shown once it is known.
        if (!price.isBlank()) {
            findViewById<MaterialButton>(R.id.priceButton)
                    .setText(context.getString(R.string.store_remove_watermark_price, price))
        }
    }

    /**
     * The Elvis operator returns `Unit` when no callback is set, which keeps the expression-bodied
     * handler's type `Unit`.
     */
    private fun onButtonClick(v: View) = callback?.invoke() ?: Unit

}
