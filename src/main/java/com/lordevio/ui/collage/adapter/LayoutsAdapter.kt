/*
 * Shows a caller-supplied list of Grid layouts as preview rows, keeps one row marked selected, and
 * reports taps through callback. The selection lives in selectPosition. selectedHolder points at
 * the holder currently drawn as selected, so a tap can unmark it directly without rebinding.
 * selectLayoutModel lets outside code move the selection through notifyItemChanged, so
 * onBindViewHolder redraws both affected rows.
 */
package com.lordevio.ui.collage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.preview.GridPreviewView

import editor.video.motion.fast.slow.R

class LayoutsAdapter(
    layouts: List<Grid>,
    val callback: (Grid) -> Unit
) : BaseRecyclerViewAdapter<Grid, LayoutsAdapter.LayoutPreviewViewHolder>() {
    /**
     * Index in models of the selected row; the first layout starts selected.
     */
    var selectPosition = 0
    /**
     * Holder drawn as selected at the last bind or tap; used only as a shortcut to clear its mark.
     */
    private var selectedHolder: LayoutPreviewViewHolder? = null

    init {
        models = layouts
    }

    fun selectLayoutModel(layout: Grid) {
        // Only an index different from the current one moves the selection. For example, choosing
        // index 3 while 0 is selected rebinds rows 0 and 3.
        models!!.indexOf(layout).takeIf { it != selectPosition }?.let {
            val oldPosition = selectPosition
            selectPosition = it
            notifyItemChanged(oldPosition)
            notifyItemChanged(selectPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutPreviewViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.collage_item_layout, parent, false)
        return LayoutPreviewViewHolder(view)
    }

    override fun onBindViewHolder(holder: LayoutPreviewViewHolder, position: Int) {
        holder.bind(models!![position])
        // Set on every bind, because a reused holder may still carry the selected look from
        // another position.
        holder.setSelection(position == selectPosition)
        if (position == selectPosition) {
            selectedHolder = holder
        }

        // position is captured at bind time. The callback runs before the old holder is unmarked
        // and the tapped one is marked.
        holder.itemView.setOnClickListener {
            selectPosition = position
            callback(models!![position])
            selectedHolder?.setSelection(false)
            selectedHolder = holder
            selectedHolder?.setSelection(true)
        }
    }


    inner class LayoutPreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val layoutView = view as GridPreviewView

        fun bind(layout: Grid) {
            layoutView.grid = layout
        }

        fun setSelection(isSelection: Boolean) {
            layoutView.isSelected = isSelection
        }
    }
}
