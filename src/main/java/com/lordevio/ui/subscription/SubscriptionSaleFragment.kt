/*
 * Shows the sale paywall as a Compose screen inside a view binding, backed by a
 * SubscriptionViewModel that the fragment also calls on resume and on pause. The screen's buy
 * callback purchases premiumSku, and its document callback opens DocumentsActivity. The fragment
 * is registered with PurchaseNotifier only between resume and pause. Its pending action runs when
 * billing reports ready and again at the end of onViewCreated. Purchase results report the
 * outcome, and every success counts as a yearly plan.
 */
package com.lordevio.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.analytics.AnalyticsTracker
import app.annotation.Screen
import app.billing.PurchaseCatalog
import app.billing.PurchaseClient
import app.billing.PurchaseNotifier
import app.predict.PredictRepository.Companion.trackClose
import app.predict.PredictRepository.Companion.trackOpen
import app.predict.PredictRepository.Companion.trackPurchaseWithSku
import app.tabs.ThemeContainer
import app.ui.binding.FragmentSubscriptionSaleBinding
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.policy.DocumentsActivity
import db.SubscriptionScreen
import db.SubscriptionViewModel
import editor.video.motion.fast.slow.R
import premium.PremiumSource

@Screen
class SubscriptionSaleFragment : MainBaseFragment() {

    override val screenName: String = "subscription sale"

    /**
     * Set in onCreateView and cleared in onDestroy; it is null outside that span.
     */
    private var binding: FragmentSubscriptionSaleBinding? = null
    private val viewModel: SubscriptionViewModel by viewModels()
    private var pendingAction: Runnable? = Runnable { resetPending() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentSubscriptionSaleBinding.inflate(inflater, container, false)
        // Content is set once per view inflation. The document callback does nothing if the
        // fragment has no activity at that moment.
        binding?.composeView?.setContent {
            ThemeContainer {
                SubscriptionScreen(
                    viewModel,
                    this::purchaseDefaultSku,
                    { document ->
                        activity?.let {
                            DocumentsActivity.start(it, document)
                        }
                    }
                )
            }
        }
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        trackClose()
        binding = null
    }

    override fun onPause() {
        // Removal here pairs with the addListener call in onResume, so the fragment stays
        // registered only while resumed.
        PurchaseNotifier.removeListener(this)
        viewModel.startSubscription()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        PurchaseNotifier.addListener(this)
        viewModel.restorePurchases()
    }

    fun setPendingAction(action: Runnable?) {
        pendingAction = action
    }

    /**
     * Logs the open only when billing is ready, but nulls the field either way, so the default
     * action takes effect once.
     */
    private fun SubscriptionSaleFragment.resetPending() {
        if (PurchaseClient.isReady()) {
            trackOpen()
        }
        pendingAction = null
    }

    private fun purchaseDefaultSku() {
        val skuId = PurchaseCatalog.premiumSku
        // If premiumSku is already owned, it is passed as the second purchase argument; otherwise
        // that argument is null.
        val default = if (App.billing().isProductOwned(skuId)) skuId else null
        purchaseInApp(skuId, default)
    }

    override fun onBillingReady() {
        pendingAction?.run()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            App.tracker().logSubscriptionOpen()
            if (PurchaseClient.isReady()) {
                pendingAction?.run()
            }
        }
        // Without tracker data or a source, the method returns before the bottom-sheet preparer
        // and the direct onBillingReady call below.
        val trackerValues = arguments?.getBundle("tracker_data") ?: return
        val source = PremiumSource.fromBundle(trackerValues) ?: return
        AnalyticsTracker.trackSaleScreenOpen(source)

        requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet).addPreparer {
            val bottomSheetDim = requireView().findViewById<View>(R.id.dim)
            requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet).attachDim(bottomSheetDim)

            val upsellCloseView = requireView().findViewById<TextView>(R.id.upsellClose)
            upsellCloseView.setOnClickListener {
                requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet)!!.closeListener = { activity?.finish() }
                requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet).collapse()
            }
        }
        // Runs the pending action whatever the billing state. If billing is not ready,
        // resetPending skips the open event but still clears the action.
        onBillingReady()
    }

    override fun onPurchaseSuccess(sku: String) {
        val bottomSheetView = requireView().findViewById<LazyBottomSheetView>(R.id.bottomSheet)
        bottomSheetView.expand()
        trackPurchaseWithSku(sku, true)
        // Every successful purchase here is tracked as the yearly plan, whatever sku was bought.
        Tracker.trackLordevioProBuy(Tracker.ProPlan.YEAR)
    }

    override fun onPurchaseFailed(sku: String?) {
        // A failure with no sku still reaches the base class but is not passed to
        // trackPurchaseWithSku.
        super.onPurchaseFailed(sku)
        if (sku != null) {
            trackPurchaseWithSku(sku, false)
        }
    }

    companion object {

        fun newInstance(trackerValues: Bundle?): Fragment {
            val fragment = SubscriptionSaleFragment()
            val args = Bundle()
            args.putBundle("tracker_data", trackerValues)
            fragment.arguments = args
            return fragment
        }
    }

}
