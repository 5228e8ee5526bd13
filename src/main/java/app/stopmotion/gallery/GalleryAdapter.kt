/*
 * Shows gallery files in a RecyclerView with one selected row. Replacing items diffs the new list
 * against the old one and dispatches the updates through SelectionTrackingCallback, which forwards
 * them to the adapter and moves the selection back when the selected row is removed. Setting
 * selectedPosition rebinds the old and new rows, and onBindViewHolder redraws the selection marker
 * from that value.
 */
package app.stopmotion.gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import editor.video.motion.fast.slow.R
import java.io.File
import ui.adapter.BaseListAdapter
import ui.adapter.ListDiffCallback

class GalleryAdapter(private val context: Context) :
    BaseListAdapter<File, GalleryViewHolder>() {

    /**
     * Forwards DiffUtil updates to the matching adapter notify calls.
     */
    abstract inner class BaseListUpdateCallback : ListUpdateCallback {
        override fun onMoved(src: Int, dst: Int) {
            notifyItemMoved(src, dst)
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(position, count, payload)
        }

        fun notifyItemsChanged(vararg positions: Int) {
            positions.forEach { notifyItemChanged(it) }
        }
    }

    inner class SelectionTrackingCallback : BaseListUpdateCallback() {

        override fun onRemoved(position: Int, count: Int) {
            super.onRemoved(position, count)

            // Only the first removed position is compared. Example: with row 3 selected, removing
            // row 3 moves the selection to 2; removing row 0 while 0 is selected keeps 0.
            if (itemCount > 0
                && position == selectedPosition
            ) {
                selectedPosition = (position - 1).coerceAtLeast(0)
            }
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val selectionCallback = SelectionTrackingCallback()

    override var items: List<File>? = null
        set(value) {
            val diffResult = DiffUtil.calculateDiff(
                ListDiffCallback(value, field)
            )

            // Assigned before dispatch, so itemCount inside the callbacks already reflects the new
            // list.
            field = value

            diffResult.dispatchUpdatesTo(selectionCallback)
        }

    /**
     * Notifies both the old and the new position, so setting the same value marks that row changed
     * twice.
     */
    var selectedPosition = 0
        set(value) {
            val oldValue = field

            field = value

            selectionCallback.notifyItemsChanged(
                oldValue,
                field
            )
        }

    var listener: ((Int, File) -> Unit)? = null
    /**
     * Row currently drawn as selected, so selectHolder can clear it without waiting for a rebind.
     */
    private var selectedHolder: GalleryViewHolder? = null

    /**
     * Updates both holders' visuals at once, while the selectedPosition setter also queues rebinds
     * of both rows.
     */
    private fun selectHolder(position: Int, holder: GalleryViewHolder, view: View) {
        selectedPosition = position
        selectedHolder?.setSelected(false)

        holder.setSelected(true)

        selectedHolder = holder
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.setSelected(position == selectedPosition)

        if (position == selectedPosition) {
            selectedHolder = holder
        }

        // The position is read at tap time, so it follows moves that do not rebind the item.
        holder.view.setOnClickListener { view ->
            if (holder.adapterPosition != RecyclerView.NO_POSITION) selectHolder(holder.adapterPosition, holder, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val view =
            inflater.inflate(R.layout.v2_stopmotion_gallery_item, parent, false)

        // listener is read when the holder is created, so it must be set before rows exist; later
        // changes do not reach existing holders.
        return GalleryViewHolder(view, listener)
    }
}
