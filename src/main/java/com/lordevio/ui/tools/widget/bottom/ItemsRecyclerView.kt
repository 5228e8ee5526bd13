/*
 * Horizontal list backed by a ToolItemAdapter that loads items, tracks selection, shows a preview
 * frame and rebinds single rows. Selection lives in the adapter. On save, the view stores the
 * selected position in a Bundle alongside the superclass state. On restore, it reselects that
 * position and replays the item to the selection listener.
 */
package com.lordevio.ui.tools.widget.bottom

import ui.tools.ToolItemAdapter
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Filter
import com.lordevio.core.items.ProductItem
import ui.decoration.FilterHeaderDecoration
import app.ui.util.getDimensionCeil
import editor.video.motion.fast.slow.R

class ItemsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    private val toolAdapter: ToolItemAdapter = ToolItemAdapter(context)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = toolAdapter
        // Every Filter value is passed to the header decoration, with the normal dimension rounded
        // up as its spacing.
        addItemDecoration(FilterHeaderDecoration(Filter.values().asList(), context.getDimensionCeil(R.dimen.normal)))
    }

    fun refreshItem(item: ProductItem) {
        // The result is null when the adapter holds no list and -1 when the item is not in it.
        // Only a real index triggers a rebind of that row.
        val indexOf = toolAdapter.items?.indexOf(item)
        if (indexOf != null && indexOf != -1) {
            toolAdapter.notifyItemChanged(indexOf)
        }
    }

    fun clearSelection() = toolAdapter.clearSelection()

    val selected: ProductItem?
        get() = toolAdapter.selectedItem

    override fun onRestoreInstanceState(bundle: Parcelable) {
        // States not produced by onSaveInstanceState below go straight to the superclass.
        if (bundle !is Bundle) {
            super.onRestoreInstanceState(bundle)
            return
        }

        // getInt yields 0 when the key is missing, so a bundle without a position selects the
        // first item.
        val position = bundle.getInt(STATE_POSITION)
        toolAdapter.selectPosition(position)
        // Notify the listener about the restored selection
        toolAdapter.selectedItem?.let { toolAdapter.onItemSelected?.invoke(it) }

        // The superclass state was wrapped under STATE_SUPER when saving, so it is unwrapped
        // before being handed back.
        super.onRestoreInstanceState(bundle.getParcelable<Parcelable>(STATE_SUPER))
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState())
        state.putInt(STATE_POSITION, toolAdapter.selectedPosition)

        return state
    }

    fun setItems(list: List<ProductItem>) {
        toolAdapter.items = list
    }

    fun setListener(listener: ((ProductItem?) -> Unit)?) {
        // Assigning replaces any earlier listener rather than adding another.
        toolAdapter.onItemSelected = listener
    }

    fun setPreviewFrame(frame: Bitmap?) {
        toolAdapter.previewBitmap = frame
    }

    fun setSelectedIndex(index: Int) {
        toolAdapter.selectedPosition = index
    }

    companion object {
        private const val STATE_SUPER = "superState"
        private const val STATE_POSITION = "position"
    }
}
