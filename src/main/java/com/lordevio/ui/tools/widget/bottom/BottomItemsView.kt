/*
 * Bottom sheet that hosts a filters list and a stickers list, shows one at a time and reports
 * picks to caller-set callbacks. showItems chooses the panel from the type of the first item and
 * sets the title. bindItems then makes that panel current, loads the items, reapplies the given
 * selection and routes taps to selectListener. The done button passes the current panel's
 * selection to doneListener, while the title and close button collapse the sheet.
 */
package com.lordevio.ui.tools.widget.bottom

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.lordevio.core.items.Filter
import com.lordevio.core.items.ProductItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import editor.video.motion.fast.slow.R
import app.util.ViewUtils

class BottomItemsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LazyBottomSheetView(context, attrs, defStyle) {

    /**
     * Receives the current panel's selection when done is tapped, which is null if nothing is
     * selected.
     */
    var doneListener: ((ProductItem?) -> Unit)? = null
    /**
     * Installed on each panel that passes through bindItems, so taps in either bound panel reach
     * it.
     */
    var selectListener: ((ProductItem?) -> Unit)? = null

    // Only the current panel stays visible
    var currentItems: ItemsRecyclerView? = null
        set(value) {
            // Both panels are hidden before the new one is shown, so only the assigned panel can
            // stay visible.
            ViewUtils.gone(findViewById<ItemsRecyclerView>(R.id.filtersPanel))
            ViewUtils.gone(findViewById<ItemsRecyclerView>(R.id.stickersPanel))
            field = value
            ViewUtils.visible(value)
        }

    var canSelected = true

    init {
        inflate(context, R.layout.v2_layout_tools_items, this)
        // The filters panel starts as current, so done, clearSelection and selectedItem act on it
        // until showItems runs.
        currentItems = findViewById<ItemsRecyclerView>(R.id.filtersPanel)

        findViewById<ImageView>(R.id.done).setOnClickListener {
            val selected = currentItems?.selected
            doneListener?.invoke(selected)
        }

        findViewById<TextView>(R.id.title).setOnClickListener { collapse() }
        findViewById<ImageView>(R.id.close).setOnClickListener { collapse() }
    }

    private fun bindItems(items: List<ProductItem>, view: ItemsRecyclerView, selected: ProductItem?) {
        currentItems = view
        // Clearing before loading keeps an index from the previous list from marking an item in
        // the new one.
        view.clearSelection()
        view.setItems(items)

        // If selected is the third item, the index is 2 and that row is selected and scrolled into
        // view. A null or absent item gives -1 and leaves nothing selected.
        val selectState = items.indexOf(selected)
        if (selectState != -1) {
            view.setSelectedIndex(selectState)
            view.smoothScrollToPosition(selectState)
        }

        view.setListener { item ->
            selectListener?.invoke(item)
        }
    }

    /**
     * The frame always goes to the filters panel, whichever panel is current.
     */
    fun setPreviewFrame(frame: Bitmap) = findViewById<ItemsRecyclerView>(R.id.filtersPanel).setPreviewFrame(frame)

    fun refreshItem(item: ProductItem) {
        // Items are routed by type, so a ProductItem that is neither Filter nor Sticker is
        // ignored.
        if (item is Filter) findViewById<ItemsRecyclerView>(R.id.filtersPanel)?.refreshItem(item)
        else if (item is Sticker) findViewById<ItemsRecyclerView>(R.id.stickersPanel)?.refreshItem(item)
    }

    fun clearSelection() = currentItems?.clearSelection()

    fun selectedItem() = currentItems?.selected

    fun showItems(items: List<ProductItem>, selected: ProductItem?) {
        // Only the first item picks the panel, and an empty list or an unmatched type changes
        // nothing.
        when (items.firstOrNull()) {
            is Filter -> {
                findViewById<TextView>(R.id.title).text = resources.getString(R.string.edit_filters)
                val filterView = findViewById<ItemsRecyclerView>(R.id.filtersPanel)
                bindItems(items, filterView, selected)
            }
            is Sticker -> {
                findViewById<TextView>(R.id.title).text = resources.getString(R.string.edit_stickers)
                val stickerView = findViewById<ItemsRecyclerView>(R.id.stickersPanel)
                bindItems(items, stickerView, selected)
            }
        }
    }
}
