/*
 * Adapter for editable sectors in which each BorderViewHolder receives callbacks for select, click
 * and remove. The selection is kept twice: as an adapter position, used while binding, and as the
 * holder whose controls are shown, used when the selection moves. Touch events arriving through
 * ItemTouchListener go on to `listener` with adapter positions turned into model indices.
 * updateModelsDiffed applies new lists as animated diffs.
 */
package editor.frames

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.timeline.frames.BorderViewHolder
import app.timeline.frames.PlainViewHolder
import app.ui.util.getDimensionRounded
import app.ui.util.getScreenWidth
import androidx.recyclerview.widget.DiffUtil
import editframe.FrameInfo
import editor.video.motion.fast.slow.R
import ui.touch.ItemTouchListener

class FrameSectorAdapter(private val context: Context) : BaseFrameAdapter<FrameInfo, BorderViewHolder, PlainViewHolder>(), ItemTouchListener {
    var onSelectedListener: ((BorderViewHolder) -> Unit)? = null
    var listener: ItemTouchListener? = null
    /**
     * An adapter position, and 0 is the leading spacer, so no frame shows as selected until a
     * holder is selected or a position is set.
     */
    private var selectedPosition: Int = 0

    private val frameSize = context.getDimensionRounded(R.dimen.edit_frame_size)
    private val screenWidth = context.getScreenWidth()
    private val inflater = LayoutInflater.from(context)
    /**
     * Holds the holder whose controls are visible, so selecting another one can hide them there.
     */
    private var selectedHolder: BorderViewHolder? = null

    /**
     * Selecting the holder already selected changes nothing but still notifies onSelectedListener.
     */
    private val selectCallback: (BorderViewHolder) -> Unit = {
        if (selectedHolder != it) {
            selectedHolder?.setControlsVisible(false)
            it.setControlsVisible(true)
            selectedHolder = it
            // Stores the adapter position, the same kind bindItemHolder compares against, so
            // rebinding keeps the selection.
            setSelectedPosition(it.adapterPosition)
        }
        onSelectedListener?.invoke(it)
    }

    private val clickCallback: (BorderViewHolder) -> Unit = {
        onSelectedListener?.invoke(it)
    }

    /**
     * Routes through onSwiped, which converts the adapter position to a model index before calling
     * `listener`.
     */
    private val removeCallback: (BorderViewHolder) -> Unit = {
        onSwiped(it.adapterPosition)
    }

    /**
     * Expects an adapter position; model index 0 is position 1.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun updateModelsDiffed(models: List<FrameInfo>) {
        if (this.models == null) {
            this.models = models
            notifyDataSetChanged()
        }
        // Passing true turns on move detection, so reorders reach the RecyclerView as moves
        // through onMoved.
        val diffResult = DiffUtil.calculateDiff(FrameInfo.DiffCallback(models, this.models), true)
        this.models = models
        diffResult.dispatchUpdatesTo(updateCallback)
    }

    override fun bindItemHolder(holder: BorderViewHolder, position: Int, modelPosition: Int) {
        val frame = getItem(position)
        // A recycled holder that was selected but is now bound to another row is dropped from
        // selectedHolder, so a later selection does not hide controls on the wrong row.
        val selected = position == selectedPosition
        if (selected)
            selectedHolder = holder
        else if (selectedHolder == holder)
            selectedHolder = null
        holder.bind(frame, selected, selectCallback, clickCallback, removeCallback)
    }

    override fun createItemHolder(parent: ViewGroup): BorderViewHolder {
        return BorderViewHolder(inflater.inflate(R.layout.v2_cut_layout_sector, parent, false))
    }

    override fun createSpacingHolder(parent: ViewGroup): PlainViewHolder {
        return PlainViewHolder(PlainViewHolder.createView(context, screenWidth / 2, frameSize))
    }

    override fun onSwipeStarted() {
        listener?.onSwipeStarted()
    }

    override fun onIdle() {
        listener?.onIdle()
    }

    override fun onSwiped(position: Int) {
        // Adapter position 3 is reported as model index 2.
        listener?.onSwiped(toModelPosition(position))
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        listener?.onItemMove(toModelPosition(fromPosition), toModelPosition(toPosition))
        // Reports the move as accepted even when no listener is set.
        return true
    }
}
