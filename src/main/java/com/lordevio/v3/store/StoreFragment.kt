/*
 * Shows a store screen with a two-page ViewPager2, filter packs and then font packs, plus purchase
 * banners above it. Setup runs when arguments are restored: the pager, its adapter and the tabs
 * are wired together, and a remote-config subscription rebuilds the filter page each time the
 * config emits. Purchase changes only re-evaluate the banners. Tabs are unlinked from the pager
 * before the view is torn down.
 */
package com.lordevio.v3.store

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.annotation.LayoutRes
import app.billing.PurchaseCatalog
import app.debug.DebugSnackbar
import editor.video.motion.fast.slow.R
import util.applySchedulers
import util.hide
import util.show
import app.editor.util.CrashReporter
import app.store.StorePacksAdapter
import com.lordevio.core.items.CrossPromoPack
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.core.items.ItemPack
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.common.widget.tabs.TabsView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.v3.store.widget.StoreProBannerView
import com.lordevio.v3.store.widget.StoreWatermarkBannerView
import premium.PremiumSource

@LayoutRes(R.layout.store_fragment)
class StoreFragment : MainBaseFragment() {

    override fun screenName() = "store"

    /**
     * Relies on the view already existing, since every step here calls requireView().
     */
    override fun onArgumentsRestored(args: Bundle?) {
        super.onArgumentsRestored(args)
        setupPager()
        DebugSnackbar.addDebugButton(requireView().findViewById<ViewGroup>(R.id.constraint))
        updateBanners()
    }

    /**
     * The unlinking runs before super.onDestroyView().
     */
    override fun onDestroyView() {
        val tabsView = requireView().findViewById<TabsView>(R.id.tabs)
        tabsView.detachViewPager2(requireView().findViewById(R.id.pager))
        super.onDestroyView()
    }

    override fun onPurchasesChanged() {
        super.onPurchasesChanged()
        updateBanners()
    }

    private fun buildItems(): List<ItemPack<*>> {
        // Filter packs keep their enum order. When multiscreen is available the cross-promo entry
        // goes at index 1, so packs [A, B, C] become [A, CrossPromo, B, C].
        var list: MutableList<ItemPack<*>> = FilterPack.values().toMutableList()
        if (App.remoteConfig().isMultiscreenAvailable()) {
            list.add(1, CrossPromoPack)
        }
        // Returns a read-only copy, so the list handed to the adapter is not this mutable one.
        return list.toList()
    }

    private fun setupPager() {

        val listFilters = buildItems()

        val listFonts = FontPack.values().toList()


        // The order of categories sets the page order, so it must match the tab titles set below.
        val adapter = StorePacksAdapter(
            context = requireContext(),
            categories = listOf(listFilters, listFonts)
        )

        // The cross-promo entry opens an external link through ACTION_VIEW and is not tracked.
        // Every other pack is tracked by title and opened in PackActivity.
        adapter.setClickListener { item ->
            if(item == CrossPromoPack) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://trk.mail.ru/c/u0b5l8")
                startActivity(intent)
            } else {
                Tracker.trackStorePackOpen(item.title)
                PackActivity.start(requireActivity(), item)
            }
        }
        requireView().findViewById<ViewPager2>(R.id.pager).adapter = adapter

        val tabsView = requireView().findViewById<TabsView>(R.id.tabs)

        val filters: String by lazy { getString(R.string.edit_filters) }

        val fonts: String by lazy { getString(R.string.fonts) }

        tabsView.titles =
            listOf(
                filters,
                fonts
            )


        // Tracking and paging happen only when the chosen tab differs from the current page, so
        // tapping the open tab again logs nothing.
        tabsView.selectListener = {
            if (requireView().findViewById<ViewPager2>(R.id.pager).currentItem != it) {
                Tracker.trackStoreSectionsOpen(it)
                requireView().findViewById<ViewPager2>(R.id.pager).currentItem = it
            }
        }
        tabsView.setupWithViewPager2(requireView().findViewById(R.id.pager))
        // The subscription is registered through addDisposable, so its lifetime is tied to the
        // fragment.
        addDisposable(
            App.remoteConfig().subject()
                .applySchedulers()
                .subscribe({
                    onConfigUpdated(adapter, it)
                }, {
                    onConfigError(it)
                })
        )
    }

    /**
     * The emitted value is ignored. The list is rebuilt from the current remote config instead.
     */
    private fun onConfigUpdated(adapter: StorePacksAdapter, result: Any) {
        CrashReporter.log("Update from config")

        // Posting to the pager defers the adapter change until the pager's next pass on the main
        // thread.
        requireView().findViewById<ViewPager2>(R.id.pager).post {
            refreshAdapter(adapter)
        }
    }

    private fun refreshAdapter(adapter: StorePacksAdapter) {
        adapter.setFilters(buildItems())
    }

    private fun onConfigError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Each banner gets a click handler while shown and loses it while hidden.
     */
    private fun updateBanners() {
        // The watermark banner follows hasProAccess(). The pro banner is shown only while
        // hasPurchasedDefault() is false.
        val hasPro = App.adStore.hasProAccess()
        val showProBanner = !App.adStore.hasPurchasedDefault()

        if (hasPro) {
            show(view?.findViewById(R.id.watermarkBanner))
            requireView().findViewById<StoreWatermarkBannerView>(R.id.watermarkBanner).callback = {
                purchaseInAppDefault(PurchaseCatalog.discountSku)
            }
        } else {
            requireView().findViewById<StoreWatermarkBannerView>(R.id.watermarkBanner).callback = null
            hide(view?.findViewById(R.id.watermarkBanner))
        }

        if (showProBanner) {
            show(view?.findViewById(R.id.proBanner))
            requireView().findViewById<StoreProBannerView>(R.id.proBanner)
                .setOnClickListener { onProBannerClick(it) }
        } else {
            hide(view?.findViewById(R.id.proBanner))
            requireView().findViewById<StoreProBannerView>(R.id.proBanner).setOnClickListener(null)
        }

        // The container stays visible while at least one banner is shown
        if (hasPro || showProBanner) {
            show(view?.findViewById(R.id.bannersContainer))
        } else {
            hide(view?.findViewById(R.id.bannersContainer))
        }
    }

    /**
     * Opens the main screen with the store-banner premium source. If screenTracker is null, the
     * click does nothing.
     */
    private fun onProBannerClick(view: View) = screenTracker?.let {
        it.openMain(
            PremiumSource.StoreBanner.toBundle()
        )
    }
}
