/*
 * Lists the fonts of one FontPack with dividers, shows a premium button for users who have not
 * bought it, and handles the toolbar search. onViewCreated binds the list and registers this
 * fragment as the LazyToolbar's search listener. Submitting a query enables the search container,
 * fades the premium button out, shows the overlay and filters the adapter. Tapping the overlay
 * calls showSearch on the toolbar and hides the overlay, and onSearchShown then toggles the
 * keyboard and fades the premium button back in.
 */
package com.lordevio.v3.store

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.annotation.LayoutRes
import app.annotation.Screen
import app.ui.util.getDimensionCeil
import util.disable
import util.enable
import app.util.fadeIn
import app.util.fadeOut
import util.hide
import util.show
import app.util.toggleKeyboard
import com.lordevio.core.items.FontPack
import com.lordevio.ui.App
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import editor.video.motion.fast.slow.R
import fontlist.FontListAdapter
import kotlinx.android.synthetic.main.pack_fonts_fragment.*
import premium.PremiumSource
import ui.decoration.LineDividerDecoration

@LayoutRes(R.layout.pack_fonts_fragment)
@Screen
class FontPackFragment : PackFragment<FontPack>(), LazyToolbar.SearchListener {

    /**
     * Indexes FontPack.values() with packId on every access, so packId must be a valid ordinal.
     */
    override val pack: FontPack
        get() = FontPack.values()[packId]

    private fun setupFontList(pack: FontPack) {
        fonts_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = FontListAdapter()
        adapter.setItems(pack.items)
        // Draws 1-pixel lines in a translucent white color, inset at both ends by the normal
        // dimension taken from the application context.
        val decoration = LineDividerDecoration(
                color = ContextCompat.getColor(App.appContext, R.color.white_alpha_10),
                strokeWidth = 1f,
                startInset = App.appContext.getDimensionCeil(R.dimen.normal),
                endInset = App.appContext.getDimensionCeil(R.dimen.normal))
        fonts_recycler.adapter = adapter
        fonts_recycler.addItemDecoration(decoration)
    }

    @SuppressLint("SetTextI18n")
    private fun bindPack() {
        toolbar?.title = pack.title
        setupFontList(pack)
    }

    /**
     * Runs when the search overlay is tapped, not from the toolbar's back navigation, and reopens
     * the search field.
     */
    private fun onBackClick(view: View) {
        (toolbar as? LazyToolbar)?.showSearch()
        search_container.disable()
        search_overlay.hide()
    }

    /**
     * Called when the view is created and on every premium status change; clearing the listener
     * keeps the hidden button from opening subscriptions.
     */
    private fun updatePremiumButton() {
        if (App.adStore.isPurchased()) {
            premium.setOnClickListener(null)
            premium.hide()
        } else {
            premium.setOnClickListener(::onPremiumClick)
            premium.show()
        }
    }

    private fun onPremiumClick(view: View) {
        screenTracker?.openSubscription(PremiumSource.StorePack.toPackBundle(pack.name))
    }

    override fun onPremiumStatusChanged() {
        super.onPremiumStatusChanged()
        updatePremiumButton()
    }

    override fun onSearchShown() {
        toggleKeyboard()
        search_container.disable()
        search_overlay.hide()
        premium.fadeIn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPack()
        (toolbar as? LazyToolbar)?.searchListener = this
        search_overlay.setOnClickListener(::onBackClick)
        updatePremiumButton()
    }

    override fun onSearchSubmitted(sequence: CharSequence?) {
        search_container.enable()
        premium.fadeOut()
        search_overlay.show()
        // A null or empty query leaves the adapter's current filtering as it was.
        if (sequence != null && sequence.isNotEmpty()) {
            val adapter = fonts_recycler.adapter
            if (adapter is FontListAdapter) {
                adapter.filter(sequence)
            }
        }
    }
}
