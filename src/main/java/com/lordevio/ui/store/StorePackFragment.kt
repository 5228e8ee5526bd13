/*
 * Shows one store pack as a swipeable preview pager with a title, a filter count and a purchase
 * panel, and handles buying it. onViewCreated loads the pack from the store repository by packId
 * first, because initItems, initButton, setTitle and the tracking call all dereference pack with
 * !! and would crash if it were still null. Purchase results come back through the
 * PurchaseListener callbacks. onPurchased unlocks the panel and reports the sale using the tracker
 * bundle. newInstance stores the pack id and tracker data under the "store_pack_id" and
 * "tracker_data" argument keys.
 */
package com.lordevio.ui.store

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.lordevio.core.data.entities.PackModel
import com.lordevio.core.data.entities.PurchaseType
import com.lordevio.core.items.Item
import com.lordevio.core.utils.ResourcesUtils
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotations.Back
import com.lordevio.ui.base.annotations.Layout
import com.lordevio.ui.base.billing.InApps
import com.lordevio.ui.base.billing.PurchaseListener
import com.lordevio.ui.store.adapter.PackPreviewAdapter
import com.lordevio.ui.store.widget.PackPurchasesView

import editor.video.motion.fast.slow.R

@Layout(layout = R.layout.v2_fragment_store_filters)
@Back
class StorePackFragment : BasePackFragment(), PurchaseListener {

    /**
     * Stays null until onViewCreated, and also stays null if the repository has no pack for
     * packId.
     */
    var pack: PackModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pack = App.storeRepository().getPack(packId)
        initItems()
        initButton()
        setSystemBarColor(ContextCompat.getColor(context!!, R.color.shadow_status))
        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }
        Tracker.storePackView(pack!!.predict_id)
        setTitle()
    }

    private fun setTitle() {
        pack?.let {
            val look = it.look
            // The title is a resource key that ResourcesUtils resolves to display text, looked up
            // in the title view's own context.
            view!!.findViewById<TextView>(R.id.title).text =
                ResourcesUtils.findString(view!!.findViewById<TextView>(R.id.title).context, look.title)
            // The plural form and the number both come from the filter count, which falls back to
            // 0 when filters is null; 12 filters selects the plural form for 12.
            view!!.findViewById<TextView>(R.id.description).let { view ->
                view.text = resources.getQuantityString(
                    R.plurals.number_of_filters,
                    pack!!.filters?.list()?.size ?: 0,
                    pack!!.filters?.list()?.size ?: 0
                )
            }
        }
    }

    private fun initButton() {
        // Pro users see only a hint, so no click listener or lock state is set for them.
        if (App.purchases().isPro()) {
            view!!.findViewById<PackPurchasesView>(R.id.purchasesView).setProHint()
        } else {
            view!!.findViewById<PackPurchasesView>(R.id.purchasesView).setPurchaseClickListener { sku ->
                when (sku) {
                    // The PRO sku opens the subscription screen rather than buying, passing the
                    // pack id and predict id tagged with the MAIN_PACKS source; any other sku is
                    // bought through purchase.
                    InApps.PRO.sku -> {
                        val bundle = Bundle().apply {
                            putString("pack", pack!!.id)
                            putInt("pack_predict_id", pack!!.predict_id)
                        }
                        Tracker.ProSource.MAIN_PACKS.set(bundle)
                        router?.openSubscription(bundle)
                    }
                    else -> purchase(sku)
                }
            }
            // The panel is locked whenever the purchases service reports the pack as not
            // available.
            view!!.findViewById<PackPurchasesView>(R.id.purchasesView).setLocked(
                pack!!,
                !App.purchases().isAvailable(pack!!),
                pack!!.purchase_kind
            )
        }
    }

    private fun initItems() {
        // The number of pages equals the number of filter items returned for this pack.
        val filters = App.storeRepository().getItemsFromItem(pack!!, filter as Item)
        view!!.findViewById<ViewPager>(R.id.pager).adapter = PackPreviewAdapter(
            fm = activity?.supportFragmentManager!!,
            pagesCount = filters.size,
            packId = packId,
            bundle = trackerBundle
        )
        view!!.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Only the first swipe away from the first page is tracked
                if (position > 0) {
                    Tracker.packSwipe(pack!!.id)
                    // This removes every listener on the pager, not only this one, so nothing
                    // reports later page changes.
                    view!!.findViewById<ViewPager>(R.id.pager).clearOnPageChangeListeners()
                }
            }
        })
    }

    override fun onPurchased(sku: String) {
        // The unlocked state is always shown with PurchaseType.PAID, whatever sku was bought.
        view!!.findViewById<PackPurchasesView>(R.id.purchasesView)
            .setLocked(pack!!, false, PurchaseType.PAID)
        // A sale is reported only if there is a tracker bundle and it yields a pack source.
        trackerBundle?.let {
            Tracker.PackSource.get(it)?.let { packSource ->
                Tracker.buyPackFromPack(packSource)
            }
        }
    }

    override fun onCanceled() {}
    override fun onError() {}

    companion object {
        fun newInstance(packId: String, bundle: Bundle?): Fragment {
            return StorePackFragment().apply {
                arguments = Bundle().apply {
                    putString("store_pack_id", packId)
                    putBundle("tracker_data", bundle)
                }
            }
        }
    }
}
