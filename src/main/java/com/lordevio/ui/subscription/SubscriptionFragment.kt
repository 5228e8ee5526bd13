/*
 * Shows the regular paywall and ties its views to billing and analytics. A pending action runs
 * either from onViewCreated, when billing is already ready, or later from onBillingReady. By
 * default that action logs an open and then clears itself. onViewCreated reads the tracking bundle
 * given to newInstance, logs the screen source and wires the plan picker, document links and
 * bottom sheet. Purchase results arrive in onPurchaseSuccess and onPurchaseFailed, which report
 * the outcome; a success also opens the bottom sheet.
 */
package com.lordevio.ui.subscription

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.annotation.LayoutRes
import app.annotation.Screen
import app.billing.PurchaseCatalog
import app.billing.PurchaseClient
import app.logging2.FileLogger
import app.predict.PredictRepository.Companion.trackClose
import app.predict.PredictRepository.Companion.trackOpen
import app.predict.PredictRepository.Companion.trackPurchaseWithSku
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.policy.DocumentsActivity
import com.lordevio.ui.subscription.widget.DocumentsLinksView
import com.lordevio.ui.subscription.widget.PremiumConfigView
import editor.video.motion.fast.slow.R
import premium.PremiumSource

@Screen
@LayoutRes(layout = R.layout.subscription_fragment)
class SubscriptionFragment : MainBaseFragment() {

    override val screenName: String = "subscription"
    /**
     * setPendingAction can replace this with any runnable or with null.
     */
    private var pendingAction: Runnable? = Runnable { resetPending() }

    override fun onDestroy() {
        super.onDestroy()
        trackClose()
    }

    override fun onBillingReady() {
        super.onBillingReady()
        pendingAction?.run()
    }

    fun setPendingAction(action: Runnable?) {
        pendingAction = action
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a fresh creation logs the open, so a restore after rotation does not count the
        // screen twice.
        if (savedInstanceState == null) {
            App.tracker().logSubscriptionOpen()
            if (PurchaseClient.isReady()) {
                pendingAction?.run()
            }
        }

        // Without tracker data or a source decoded from it, the method stops here and none of the
        // listeners below are attached.
        val trackerValues = arguments?.getBundle("tracker_data") ?: return
        val source = PremiumSource.fromBundle(trackerValues) ?: return
        AnalyticsTracker.trackProScreenOpen(source)

        // Each plan click logs the resolved sku with the data the view passes, starts the in-app
        // purchase and logs a buy attempt.
        requireView().findViewById<PremiumConfigView>(R.id.premiumConfig)!!.purchaseListener = { skuId, data ->
            FileLogger.infoTagged("SubscriptionFragment", "purchaseClick: ${skuId.resolveSku()}, old =$data")
            purchaseInApp(skuId, data)
            App.tracker().logSubscriptionBuy()
        }
        // Opening a document goes through postDebouncedAction and happens only while the fragment
        // still has an activity.
        requireView().findViewById<DocumentsLinksView>(R.id.documentsLinks)!!.onDocumentsListener = {
            activity?.let { fragmentActivity ->
                postDebouncedAction { DocumentsActivity.start(fragmentActivity, it) }
            }
        }
        // The dim and close-button wiring is handed to the sheet as a preparer rather than run
        // now. A close click first makes the sheet's close listener finish the activity, then
        // collapses the sheet.
        requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet).addPreparer {

            val bottomSheetDim = requireView().findViewById<View>(R.id.dim)
            requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet).attachDim(bottomSheetDim)

            val upsellCloseView = requireView().findViewById<TextView>(R.id.upsellClose)
            upsellCloseView.setOnClickListener {
                requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.closeListener = { activity?.finish() }
                requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet).collapse()
            }
        }
    }

    override fun onPurchaseSuccess(sku: String) {
        val bottomSheetView = requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet)
        // The sheet is expanded and the purchase reported before the tracking bundle is read, so
        // these two steps happen even when the bundle or source is absent.
        bottomSheetView.expand()

        trackPurchaseWithSku(sku, true)

        val trackerValues = arguments?.getBundle("tracker_data") ?: return
        val source = PremiumSource.fromBundle(trackerValues) ?: return
        Tracker.trackProBuy(source)

        val filterSource = Tracker.readFilterSource(trackerValues)
        val pack = trackerValues.getString("pack")
        // -1 means the bundle holds no pack id, and it suppresses the store-pack event below.
        val packId = trackerValues.getInt("pack_predict_id", -1)

        when (source) {
            PremiumSource.StorePack -> {
                if (pack != null) {
                    Tracker.trackProBuyPacks(pack)
                    Tracker.trackProBuyPacksMain(pack)
                }
            }
            PremiumSource.EditEffects -> {
                if (filterSource != null) {
                    Tracker.trackProBuyPacksMultiscreen(filterSource)
                }
                if (pack != null) {
                    Tracker.trackProBuyPacks(pack)
                    Tracker.trackProBuyPacksMultiscreenStore(pack)
                }
                if (packId != -1) {
                    Tracker.trackStorePackPurchase(packId)
                }
            }
            else -> {}
        }

        // Skus are compared in resolved form. A sku equal to the resolved premiumSku counts as
        // MONTH, one equal to the resolved premiumDiscountSku counts as YEAR, and any other sku
        // counts as FOREVER.
        val proPlan = when {
            sku == PurchaseCatalog.premiumSku.resolveSku() -> Tracker.ProPlan.MONTH
            sku == PurchaseCatalog.premiumDiscountSku.resolveSku() -> Tracker.ProPlan.YEAR
            else -> Tracker.ProPlan.FOREVER
        }
        Tracker.trackLordevioProBuy(proPlan)
    }

    override fun onPurchaseFailed(sku: String?) {
        super.onPurchaseFailed(sku)
        if (sku != null) {
            trackPurchaseWithSku(sku, false)
        }
    }

    companion object {

        /**
         * Clears the field even when billing is not ready, so the default action never does its
         * work a second time.
         */
        private fun SubscriptionFragment.resetPending() {
            if (PurchaseClient.isReady()) {
                trackOpen()
            }
            pendingAction = null
        }

        fun newInstance(trackerValues: Bundle?): Fragment {
            val fragment = SubscriptionFragment()
            val args = Bundle()
            args.putBundle("tracker_data", trackerValues)
            fragment.arguments = args
            return fragment
        }
    }

}
