/*
 * Shows the chosen media items as rounded thumbnails, each with a delete button, and passes drag
 * and swipe gestures back to the owner. The list lives in items, and each assignment diffs the old
 * list against the new one and sends the changes to this adapter. Reordering goes through
 * moveHandler: the owner returns the reordered list, and that list is assigned back to items, so
 * the adapter never reorders itself. Swipes and delete clicks only report a position through
 * deleteListener, so a row disappears only after the owner assigns a new list.
 */
package app.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionRounded
import app.util.fadeIn
import app.util.fadeOut
import com.bumptech.glide.Glide
import com.lordevio.ui.gallery.entity.MediaItem
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import editor.video.motion.fast.slow.R
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import ui.adapter.BaseListAdapter
import com.lordevio.ui.stopmo.adapter.SimpleDiff
import ui.touch.FrameItemCallbacks
import ui.touch.ItemTouchListener
import com.bumptech.glide.load.MultiTransformation

class ChooseAdapter(
    val context: Context
) : BaseListAdapter<MediaItem, ChooseAdapter.ChooseViewHolder>(), ItemTouchListener {
    override var items: List<MediaItem>? = null
        set(value) {
            // The diff is computed from the old field before it is overwritten, and the changes
            // are sent only after the assignment, so any rebind they trigger already reads the new
            // list.
            val diff = DiffUtil.calculateDiff(SimpleDiff(field, value))
            field = value
            diff.dispatchUpdatesTo(AdapterListUpdateCallback(this))
        }
    private val inflater = LayoutInflater.from(context)
    /**
     * Corner radius in whole pixels, read once and used for every thumbnail bind.
     */
    private val radius = context.getDimensionRounded(R.dimen.gallery_media_choose_radius)
    var holderClickListener: ((RecyclerView.ViewHolder) -> Unit)? = null
    var deleteListener: ((Int) -> Unit)? = null
    /**
     * Given the from and to positions, returns the reordered list to show, or null to refuse the
     * move.
     */
    var moveHandler: ((Int, Int) -> List<MediaItem>?)? = null

    override fun onBindViewHolder(holder: ChooseViewHolder, position: Int) {
        holder.bind(getItem(position) as MediaItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseViewHolder {
        val view = inflater.inflate(R.layout.gallery_choose_item, parent, false)
        return ChooseViewHolder(view)
    }

    /**
     * Returns true only when a handler is set and returns a list. With no handler, or a null
     * result, it returns false and items stays unchanged.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean = moveHandler
        ?.invoke(fromPosition, toPosition)
        ?.let {
            items = it
            true
        } ?: false

    override fun onIdle() {
    }

    override fun onSwipeStarted() {
    }

    /**
     * A swipe only reports the position. The row stays in items until the owner assigns a list
     * without it.
     */
    override fun onSwiped(position: Int) {
        deleteListener?.invoke(position)
    }

    inner class ChooseViewHolder(view: View) : RecyclerView.ViewHolder(view), FrameItemCallbacks {
        private val preview: ImageView = view.findViewById(R.id.preview)
        private val deleteButton: View = view.findViewById(R.id.delete)

        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: MediaItem) {
            // MultiTransformation applies CenterCrop first and then RoundedCorners, so the corners
            // are cut on the already cropped image. Cross-fade enabled lets the old drawable fade
            // out while the new one fades in.
            val config = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            val options = RequestOptions
                .bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))

            Glide.with(context)
                .load(item.uri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(config))
                .into(preview)

            // The position is read when the button is clicked, not when the holder is bound, so it
            // reflects any moves made since. It can be RecyclerView.NO_POSITION (-1) once the
            // holder no longer maps to an item, and that value is passed on as is.
            deleteButton.setOnClickListener { deleteListener?.invoke(bindingAdapterPosition) }
        }

        // A drag hides the delete button; it comes back when the holder is let go.
        override fun onItemSelected() {
            deleteButton.fadeOut()
        }

        override fun onItemClear() {
            deleteButton.fadeIn()
        }
    }

}
