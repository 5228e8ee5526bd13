/*
 * Shows FrameInfo items as image holders sized by edit_frame_size, between spacers half the screen
 * wide and one frame tall. There are two update paths: setModels2 replaces the list and redraws
 * everything, and updateModels diffs the old list against the new one and dispatches the changes
 * through updateCallback.
 */
package editor.frames

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.timeline.frames.FrameViewHolder
import app.timeline.frames.PlainViewHolder
import app.ui.util.getDimensionRounded
import app.ui.util.getScreenWidth
import editframe.FrameInfo
import editor.video.motion.fast.slow.R

class FrameAdapter(private val context: Context) : BaseFrameAdapter<FrameInfo, FrameViewHolder, PlainViewHolder>() {
    var onItemClickListener: ((FrameInfo) -> Unit)? = null

    private val frameSize = context.getDimensionRounded(R.dimen.edit_frame_size)
    private val screenWidth = context.getScreenWidth()

    override fun bindItemHolder(holder: FrameViewHolder, position: Int, modelPosition: Int) {
        // getItem converts the adapter position itself, so the holder gets the model at position -
        // 1.
        holder.bind(getItem(position), onItemClickListener)
    }

    override fun createItemHolder(parent: ViewGroup): FrameViewHolder {
        return FrameViewHolder(FrameViewHolder.createImageView(context, frameSize))
    }

    override fun createSpacingHolder(parent: ViewGroup): PlainViewHolder {
        return PlainViewHolder(PlainViewHolder.createView(context, screenWidth / 2, frameSize))
    }

    fun setModels2(models: List<FrameInfo>) {
        // Kotlin `!=` compares lists by content, so a new list with equal items triggers no
        // refresh.
        if (this.models != models) {
            this.models = models
            notifyDataSetChanged()
        }
    }

    fun updateModels(models: List<FrameInfo>) {
        // When no list has been set yet, the whole list is shown through a full refresh first.
        if (this.models == null) {
            this.models = models
            notifyDataSetChanged()
        }
        // The new list is the first argument and the current list the second.
        val diffResult = DiffUtil.calculateDiff(FrameInfo.DiffCallback(models, this.models))
        this.models = models
        diffResult.dispatchUpdatesTo(updateCallback)
        setModels2(models)
    }
}
