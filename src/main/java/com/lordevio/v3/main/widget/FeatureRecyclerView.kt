/*
 * Shows a horizontal, clickable strip of features and keeps its contents in line with the user's
 * purchases. The list is built by filtering every Feature value against the current billing state.
 * It is built once when the view is created and again whenever PurchaseNotifier reports a change.
 * The view subscribes to those reports only while it is attached to a window. Clicks pass straight
 * through to the adapter's listener.
 */
package com.lordevio.v3.main.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.PurchaseCallbacks
import app.billing.PurchaseNotifier
import com.lordevio.core.items.Feature
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.ui.util.getDimensionRounded
import app.features.FeatureAdapter

class FeatureRecyclerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attr, defStyleAttr), PurchaseCallbacks {

    /**
     * Runs during construction, before the init block, so App.billingManager and App.adStore must
     * already be usable when this view is inflated.
     */
    private val adapter = FeatureAdapter(context, getFeatureList())

    /**
     * Delegates to the adapter's property, so setting this field stores the listener on the
     * adapter itself; the view keeps no copy.
     */
    var featureListener: ((Feature) -> Unit)? by adapter::itemClickListener

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Every item gets a right-side gap equal to the medium dimension, rounded to whole pixels.
        addItemDecoration(HorizontalSpacingDecoration(context.getDimensionRounded(R.dimen.medium)))
        setAdapter(adapter)
    }

    /**
     * Promo is kept only while billing reports it as available, and Pro is dropped once the ad
     * store reports a purchase; every other feature is kept. For example, after a purchase with no
     * promo running, both Promo and Pro are left out.
     */
    private fun getFeatureList(): List<Feature> {
        return Feature.values().filter { feature ->
            when (feature) {
                Feature.Promo -> App.billingManager.isPromoAvailable()
                Feature.Pro -> !App.adStore.isPurchased()
                else -> true
            }
        }
    }

    fun refreshFeatures() {
        // Replacing the whole list is the only way the contents change after construction.
        adapter.items = getFeatureList()
    }

    override fun onPurchasesChanged() {
        refreshFeatures()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with removal on detach, so the notifier does not hold a reference
        // to this view once it leaves the window.
        PurchaseNotifier.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PurchaseNotifier.removeListener(this)
    }

    /**
     * Adds the gap only on the right (end) side of an item, so there is no extra space before the
     * first item.
     */
    class HorizontalSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            when (spacing) {
                // A spacing of 0 clears the offsets, so items sit flush.
                0 -> outRect.setEmpty()
                else -> {
                    // Any item whose adapter position is below the item count gets a right inset,
                    // e.g. spacing 16 gives a rect of (0, 0, 16, 0).
                    if (itemPosition < state.itemCount) {
                        outRect.set(0, 0, spacing, 0)
                    } else {
                        outRect.setEmpty()
                    }
                }
            }
        }
    }
}
