/*
 * A small premium banner with a rounded, cropped image and a title that depends on whether the
 * default purchase is owned. The constructor inflates the layout, starts the image load and sets
 * the title. While the view is attached to a window, it is registered with `PurchaseNotifier` so
 * that `onPurchasesChanged` can switch the title again.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.billing.PurchaseCallbacks
import app.billing.PurchaseNotifier
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lordevio.ui.App
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import editor.video.motion.fast.slow.R
import app.ui.util.getDimensionRounded

class PremiumSmallBanner @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PurchaseCallbacks {

    /**
     * Inflation must come first, because the image load and the title update both look up views in
     * the inflated layout. Calling `onPurchasesChanged` here sets the correct title before any
     * notification arrives.
     */
    init {
        inflateLayout()
        loadBannerImage()
        onPurchasesChanged()
    }

    private fun inflateLayout() = inflate(context, R.layout.settings_banner_premium, this)

    private fun loadBannerImage() {
        // Crops before rounding, so the rounded corners follow the cropped bitmap's edges.
        val options = RequestOptions.bitmapTransform(
                MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(context.getDimensionRounded(R.dimen.settings_banner_radius))
                )
        )
        val transition = DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build()
        Glide.with(context)
                .load(R.drawable.settings_premium)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(transition))
                .into(findViewById<ImageView>(R.id.image))
    }

    /**
     * Owning the default purchase shows the premium title. Otherwise the store's pro-card title is
     * shown as an offer.
     */
    override fun onPurchasesChanged() {
        if (App.purchaseRepository().hasPurchasedDefault()) {
            findViewById<TextView>(R.id.title).setText(R.string.mainpage_premium_card_premium_title)
        } else {
            findViewById<TextView>(R.id.title).setText(R.string.store_pro_card_title)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with `onDetachedFromWindow`, so the banner listens only between
        // attach and detach.
        PurchaseNotifier.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PurchaseNotifier.removeListener(this)
    }
}
