/*
 * Hosts one SubscriptionGroupView whose layout depends on a variant string read from remote
 * config. Changing variant to a new value posts a rebuild that replaces the child. While attached,
 * and only when the flavor is enabled, config update events re-read the variant. Purchase clicks
 * are forwarded through purchaseListener, which is read only at click time, so it can be set after
 * the child is built.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.billing.SkuGroup
import com.lordevio.ui.App
import app.editor.util.AppFlavor
import editor.video.motion.fast.slow.R
import app.experiments.ProductIds
import io.reactivex.disposables.Disposable
import app.subscription.SubscriptionGroupView
import util.observeOnMain

class PremiumConfigView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved while the object is constructed. The init block below builds the first child from
     * this value, not through the setter.
     */
    var variant: String = App.remoteConfig().resolveVariant(ProductIds.variant)
        set(value) {
            if (field != value) {
                field = value
                // post runs the rebuild on a later main-loop pass, after the current call returns.
                post { buildItems() }
            }
        }

    var disposable: Disposable? = null

    init {
        buildItems()
    }

    private fun buildItems() {
        removeAllViews()

        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // "year_forever" hides the month item and preselects forever, while "year_month_1" hides
        // forever. Any other string uses the group's defaults.
        val subView = when (variant) {
            "year_forever" -> {
                SubscriptionGroupView(context).apply {
                    purchaseListener = { sku, from -> this@PremiumConfigView.purchaseListener?.invoke(sku, from) }
                    style = PurchaseItemView.PurchaseStyle.Pink
                    findViewById<PurchaseItemView>(R.id.month)
                        .run { visibility = View.GONE }
                    selected = findViewById<PurchaseItemView>(R.id.forever)
                    onPurchasesChanged()
                }
            }
            "year_month_1" -> {
                SubscriptionGroupView(context).apply {
                    purchaseListener = { sku, from -> this@PremiumConfigView.purchaseListener?.invoke(sku, from) }
                    style = PurchaseItemView.PurchaseStyle.Pink
                    findViewById<PurchaseItemView>(R.id.forever)
                        .run { visibility = View.GONE }
                    onPurchasesChanged()
                }
            }
            else -> {
                // This branch sets no style, makes no selection and does not call
                // onPurchasesChanged.
                SubscriptionGroupView(context).also {
                    it.purchaseListener = { sku, from -> purchaseListener?.invoke(sku, from) }
                }
            }
        }

        addView(subView, params)
    }

    /**
     * Declared after init, so its null initializer runs after the first buildItems. The child
     * lambdas still work because they read it only when a purchase happens.
     */
    var purchaseListener: ((SkuGroup, SkuGroup?) -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When the flavor is disabled, disposable stays null and the variant is never refreshed.
        if (AppFlavor.isEnabled()) {
            disposable = App.remoteConfig().updateEvents
                .observeOnMain()
                .subscribe({ updateVariant() }, ::logError)
        }
    }

    override fun onDetachedFromWindow() {
        // Each reattach subscribes again, so the old subscription is disposed here.
        disposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * In RxJava an error ends the subscription, so no more variant updates arrive until the next
     * attach.
     */
    private fun logError(error: Throwable) {
        error.printStackTrace()
    }

    private fun updateVariant() {
        variant = App.remoteConfig().resolveVariant(ProductIds.variant)
    }
}
