/*
 * Shows product items in a RecyclerView and keeps track of a single selected row. Setting items
 * picks sticker holders or filter widget holders for all rows, based on the first item, and then
 * rebinds everything. Setting a different previewBitmap also rebinds everything. A click selects a
 * row and reports its item to onItemSelected. Clicking the selected row again clears the selection
 * and reports null.
 */
package ui.tools

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.store.holder.CrownItemHolder
import app.store.holder.ItemHolder
import app.store.holder.WidgetItemHolder
import com.lordevio.core.items.Filter
import com.lordevio.core.items.ProductItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.App
import com.lordevio.v3.store.widget.FilterItemView
import editor.video.motion.fast.slow.R

class ToolItemAdapter(private val context: Context) :
        RecyclerView.Adapter<ItemHolder>() {

    private var selectedHolder : ItemHolder? = null

    var previewBitmap: Bitmap? = null
        set(value) {
            // A bitmap equal to the current one does not trigger a rebind.
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }

    var items: List<ProductItem>? = null
        set(value) {
            // The first item decides the holder type for every row. An empty or null list keeps
            // the current stickerMode.
            if (!value.isNullOrEmpty()) {
                stickerMode = value.first() is Sticker
            }
            field = value
            notifyDataSetChanged()
        }

    private var stickerMode = false

    var onItemSelected: ((ProductItem?) -> Unit)? = null

    /**
     * -1 means nothing is selected.
     */
    var selectedPosition = -1

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Filters return their ordinal as the view type. Other items, and a null list, give 0.
        val item = items?.get(position) ?: return 0
        return if (item is Filter) {
            item.ordinal
        } else {
            0
        }
    }

    val selectedItem
        get() = items?.elementAtOrNull(selectedPosition)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // A row is bound only while getItemCount is positive, and that requires items to be
        // non-null.
        val current = items!![position]
        holder.bind(current, previewBitmap)
        holder.isLocked(current)
        holder.setSelected(position == selectedPosition)
        if (position == selectedPosition) {
            // The selected holder is remembered so that a later click can unselect it directly,
            // without a rebind.
            selectedHolder = holder
        }

        // The click handler uses the position captured at bind time.
        holder.view.setOnClickListener {
            var selectedItem: ProductItem? = current
            if (position == selectedPosition) {
                clearSelection()
                selectedItem = null
            } else {
                selectedHolder?.setSelected(false)
                selectedHolder = holder
                holder.setSelected(true)
                selectPosition(position)
            }
            onItemSelected?.invoke(selectedItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // The holder type comes from stickerMode rather than viewType, so every row uses the same
        // holder class.
        return if (stickerMode) {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.v2_layout_tools_sticker, parent, false)
            CrownItemHolder(view, App.purchaseRepository)
        } else {
            val view = FilterItemView(context)
            WidgetItemHolder(view, App.purchaseRepository)
        }
    }

    fun clearSelection() {
        selectedHolder?.setSelected(false)
        selectedHolder = null
        // Only the remembered holder is updated. No rebind is requested.
        selectedPosition = -1
    }

    fun selectPosition(position: Int) {
        // Stores the index only. The row's visual state changes only when the caller updates the
        // holder or the row is rebound.
        selectedPosition = position
    }
}
