/*
 * A store banner whose title and subtitle switch between premium and pro-offer text depending on
 * whether the default purchase is owned. Its artwork is cropped and rounded by Glide. The
 * constructor inflates the layout, loads the artwork and sets the text. The view subscribes to
 * `PurchaseNotifier` on attach and unsubscribes on detach, so purchase changes update both text
 * views while it is on screen.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.billing.PurchaseCallbacks
import app.billing.PurchaseNotifier
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.App
import com.lordevio.ui.common.widget.ScreenPercentConstraintView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import editor.video.motion.fast.slow.R
import app.ui.util.getDimensionRounded
import app.util.into

class StoreProBannerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ScreenPercentConstraintView(context, attrs, defStyleAttr), PurchaseCallbacks {

    /**
     * Inflation has to come before the text update, which looks up the title and subtitle in the
     * inflated layout. Calling `onPurchasesChanged` here gives the correct text before any
     * notification arrives.
     */
    init {
        inflateLayout()
        loadBannerImage()
        onPurchasesChanged()
    }

    private fun inflateLayout() = inflate(context, R.layout.store_banner_premium, this)

    // The loaded image becomes the view's background.
    private fun loadBannerImage() {
        // Rounding is applied to the bitmap itself, so the background drawable already has round
        // corners after `CenterCrop` fits it to the target.
        val options = RequestOptions.bitmapTransform(
                MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(context.getDimensionRounded(R.dimen.store_banner_radius))
                )
        )
        Glide.with(context)
                .load(R.drawable.store_banner_premium)
                .apply(options)
                .into { background = it }
    }

    /**
     * Both text views are always updated together, so the title and subtitle never mix the premium
     * and offer variants.
     */
    override fun onPurchasesChanged() {
        if (App.purchaseRepository().hasPurchasedDefault()) {
            findViewById<TextView>(R.id.title).setText(R.string.mainpage_premium_card_premium_title)
            findViewById<TextView>(R.id.subtitle).setText(R.string.mainpage_premium_card_premium_subtitle)
        } else {
            findViewById<TextView>(R.id.title).setText(R.string.store_pro_card_title)
            findViewById<TextView>(R.id.subtitle).setText(R.string.store_pro_card_subtitle)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in `onDetachedFromWindow`, which limits notifications to the
        // time the view is attached.
        PurchaseNotifier.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PurchaseNotifier.removeListener(this)
    }
}
