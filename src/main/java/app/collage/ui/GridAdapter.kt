/*
 * Shows the given Grid layouts as previews and keeps one of them marked selected. Binding marks
 * the row whose position equals selectedPosition and remembers its holder. A tap moves the mark
 * directly between holders, without notifying the adapter, and passes the Grid to callback.
 */
package app.collage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.preview.GridPreviewView
import editor.video.motion.fast.slow.R
import ui.adapter.BaseListAdapter

class GridAdapter(layouts: List<Grid>, val callback: (Grid) -> Unit) :
    BaseListAdapter<Grid, GridAdapter.GridViewHolder>() {

    private var selectedHolder: GridViewHolder? = null

    private var selectedPosition: Int = 0

    init {
        items = layouts
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        // Requires items to be non-null here; the !! throws otherwise.
        holder.bind(items!![position])
        holder.setSelected(position == selectedPosition)
        if (position == selectedPosition) {
            selectedHolder = holder
        }
        // Position is captured at bind time, so the listener stays tied to the position this row
        // was last bound with.
        holder.itemView.setOnClickListener { onItemClick(position, holder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.collage_item_layout, parent, false)
        return GridViewHolder(view)
    }

    /**
     * Example: with position 0 selected and a tap on 3, selectedPosition becomes 3, callback gets
     * items[3], the holder remembered for 0 is unmarked and the tapped holder is marked.
     */
    private fun onItemClick(position: Int, holder: GridViewHolder, view: View) {
        setSelectedPosition(position)
        callback(items!![position])
        selectedHolder?.setSelected(false)
        selectedHolder = holder
        holder.setSelected(true)
    }

    /**
     * Only stores the index; rows already on screen keep their look until they are rebound.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The inflated collage_item_layout root must itself be a GridPreviewView, otherwise this
         * cast throws.
         */
        private val preview = itemView as GridPreviewView

        fun bind(layout: Grid) {
            preview.grid = layout
        }

        fun setSelected(selected: Boolean) {
            preview.setSelected(selected)
        }
    }
}
