/*
 * Lists segments between two spacers and turns gestures on them into edits of the model list. Each
 * bound SectorViewHolder gets select, drag and close callbacks. Selecting moves a single highlight
 * and also starts a drag, and closing forwards a dismiss. Every move or dismiss reaches
 * editListener with adapter positions converted to model indices. The adapter never reorders or
 * removes models itself; the list only changes when updateWithDiff is called.
 */
package com.lordevio.ui.edit.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.lordevio.ui.base.extensions.dimenInt
import com.lordevio.ui.base.extensions.displayWidth
import com.lordevio.ui.edit.widget.drag.ItemTouchHelperAdapter
import com.lordevio.ui.edit.widget.holder.SectorViewHolder
import com.lordevio.ui.edit.widget.holder.SpaceViewHolder
import com.lordevio.ui.edit.widget.model.FrameModelView
import editor.video.motion.fast.slow.R

/**
 * Segment adapter with a spacing item before the first segment
 * and after the last one.
 * Move and dismiss events are passed on with model positions.
 */

class SegmentAdapter(val context: Context) :
    SpacingRecyclerViewAdapter<FrameModelView, SectorViewHolder, SpaceViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Receives model indices rather than adapter positions. Events are dropped while it is null.
     */
    var editListener: ItemTouchHelperAdapter? = null
    var startDragListener: ((SectorViewHolder) -> Unit)? = null
    private val frameSize = context.dimenInt(R.dimen.edit_frame_size)
    private val screenWidth = context.displayWidth
    private val inflater = LayoutInflater.from(context)
    /**
     * Uses the holder's current adapter position, so a holder at adapter position 3 dismisses
     * model index 2.
     */
    private var onCloseListener = { holder: SectorViewHolder ->
        onItemDismiss(holder.adapterPosition)
    }

    var onDragListener: (SectorViewHolder) -> Unit = { holder ->
        startDragListener?.invoke(holder)
    }

    /**
     * An adapter position, not a model index. Its starting value 0 is the leading spacer, so no
     * segment shows as selected until the select callback fires or this is set.
     */
    var positionSelected = 0
    private var lastSelectedHolder: SectorViewHolder? = null
    /**
     * The highlight moves only when a different holder or a changed position is reported, and the
     * previous holder is cleared first. The drag callback fires on every call.
     */
    private var onSelectListener: (SectorViewHolder) -> Unit = { holder ->
        if (lastSelectedHolder != holder || positionSelected != holder.adapterPosition) {
            lastSelectedHolder?.setSelected(false)
            holder.setSelected(true)
            lastSelectedHolder = holder
            positionSelected = holder.adapterPosition
        }
        startDragListener?.invoke(holder)
    }

    override fun onBindViewItemHolder(
        holder: SectorViewHolder,
        position: Int,
        positionInModel: Int
    ) {
        val model = getItem(position)
        // Recording the selected holder here keeps lastSelectedHolder pointing at the view that is
        // actually showing after recycling, so the next selection clears the right highlight.
        val selected = position == positionSelected
        if (selected)
            lastSelectedHolder = holder
        holder.bind(model, selected, onSelectListener, onDragListener, onCloseListener)
    }

    override fun onCreateViewItemHolder(parent: ViewGroup): SectorViewHolder {
        val view = inflater.inflate(R.layout.v2_cut_layout_sector, parent, false)
        return SectorViewHolder(view)
    }

    override fun onCreateViewSpaceHolder(parent: ViewGroup): SpaceViewHolder {
        val view = SpaceViewHolder.createView(context, screenWidth / 2, frameSize)
        return SpaceViewHolder(view)
    }

    /**
     * Always reports the move as accepted. With three segments, an adapter move from 1 to 3
     * reaches editListener as 0 to 2.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        editListener?.onItemMove(adapterToModel(fromPosition), adapterToModel(toPosition))
        return true
    }

    override fun onItemDismiss(position: Int) {
        editListener?.onItemDismiss(adapterToModel(position))
    }

    override fun onItemDragStart() {
        editListener?.onItemDragStart()
    }

    override fun onItemDragEnd() {
        editListener?.onItemDragEnd()
    }


    /**
     * Follows the same flow as the frame adapter, but move detection is on, so reordered segments
     * are reported as moves rather than as removals and insertions.
     */
    override fun updateWithDiff(models: List<FrameModelView>) {
        if (this.models == null) {
            this.models = models
            notifyDataSetChanged()
        }
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(
            FrameModelView.DiffUtil(
                models,
                this.models!!
            ), true
        )

        this.models = models
        result.dispatchUpdatesTo(updateAdapter)
    }

}
