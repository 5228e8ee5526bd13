/*
 * Shows frames between two spacers, using the base adapter's layout of one spacer, then the items,
 * then one spacer. Frame cells and spacers are sized once, at construction. Each bound frame
 * holder receives selectListener. New lists go through updateWithDiff, which sends a DiffUtil
 * result out through the base class's position-shifting callback.
 */
package com.lordevio.ui.edit.widget.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.lordevio.ui.base.extensions.dimenInt
import com.lordevio.ui.base.extensions.displayWidth
import com.lordevio.ui.edit.widget.holder.FrameViewHolder
import com.lordevio.ui.edit.widget.holder.SpaceViewHolder
import com.lordevio.ui.edit.widget.model.FrameModelView
import editor.video.motion.fast.slow.R

class FrameAdapter(val context: Context) : SpacingRecyclerViewAdapter<FrameModelView, FrameViewHolder, SpaceViewHolder>() {

    /**
     * Handed to each holder when it is bound, so a new value only reaches holders bound after the
     * change.
     */
    var selectListener: ((FrameModelView) -> Unit)? = null

    private val frameSize = context.dimenInt(R.dimen.edit_frame_size)
    private val screenWidth = context.displayWidth

    override fun onBindViewItemHolder(holder: FrameViewHolder, position: Int, positionInModel: Int) {
        holder.bind(getItem(position), selectListener)
    }

    override fun onCreateViewItemHolder(parent: ViewGroup): FrameViewHolder {
        val view = FrameViewHolder.createView(context, frameSize)
        return FrameViewHolder(view)
    }

    override fun onCreateViewSpaceHolder(parent: ViewGroup): SpaceViewHolder {
        // The spacer gets half the display width together with frameSize, for example 540 on a
        // 1080-pixel-wide display.
        val view = SpaceViewHolder.createView(context, screenWidth/2,frameSize)
        return SpaceViewHolder(view)
    }

    /**
     * On the first call the list is stored and fully redrawn, and then the diff still runs.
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
            )
        )

        this.models = models
        // updateAdapter shifts every model index up by one, so the leading spacer stays at adapter
        // position 0.
        result.dispatchUpdatesTo(updateAdapter)
        // this.models was just set to models, so this call finds the two lists equal and does
        // nothing more.
        update(models)
    }

    /**
     * Replaces the list and redraws everything only when the new list differs from the current one
     * by equals. An equal list is a no-op.
     */
    fun update(models: List<FrameModelView>) {
        if (this.models != models) {
            this.models = models
            notifyDataSetChanged()
        }
    }

}
