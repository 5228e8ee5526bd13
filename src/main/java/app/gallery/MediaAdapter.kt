/*
 * Fills a gallery grid of one media type straight from the cursor returned by
 * mediaType.getCursor(context), turning the row being bound into a MediaItem. The view model owns
 * selection: holders ask it whether an item is selected and send clicks to onMediaClick. Its
 * checkboxMode picks both the item layout and how the check mark is drawn. The bound item is kept
 * in the itemView tag so code holding only a holder can read it back.
 */
package app.gallery

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.editor.util.TimeFormatter
import app.ui.util.getDimensionRounded
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import com.bumptech.glide.Glide
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.gallery.widget.CheckBoxView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import editor.video.motion.fast.slow.R
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import ui.adapter.CursorAdapter
import com.bumptech.glide.load.MultiTransformation
import viewmodel.BaseViewModel

class MediaAdapter(
    val context: Context,
    private val mediaType: MediaType,
    private val viewModel: BaseViewModel
) : CursorAdapter<MediaAdapter.MediaViewHolder>(mediaType.getCursor(context)) {
    private val inflater = LayoutInflater.from(context)
    private val radius = context.getDimensionRounded(R.dimen.gallery_media_radius)
    var itemClickListener: ((MediaViewHolder, MediaItem) -> Unit)? = null

    override fun bindCursor(viewHolder: MediaViewHolder, cursor: Cursor) {
        val item = MediaItem.fromCursor(cursor, mediaType)
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        // The mode is read when a holder is created. Holders built before a mode change keep the
        // layout they were built with.
        val layout = when (viewModel.checkboxMode) {
            CheckboxMode.CheckBox -> R.layout.gallery_media_item_multi_check
            CheckboxMode.Number -> R.layout.gallery_media_item_multi_num
            CheckboxMode.None -> R.layout.gallery_media_item
        }
        val view = inflater.inflate(layout, parent, false)
        return MediaViewHolder(view)
    }

    inner class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val preview: ImageView = view.findViewById(R.id.preview)
        /**
         * Nullable, and every use goes through a safe call, so a layout without R.id.checkbox does
         * no harm.
         */
        private val checkBox: CheckBoxView? = view.findViewById(R.id.checkbox)
        private val durationText: TextView = view.findViewById(R.id.duration)

        /**
         * Reading this before the first bind fails, because the tag is still null and the cast
         * throws.
         */
        val item get() = itemView.tag as MediaItem
        fun bind(item: MediaItem) {
            itemView.tag = item
            // Holders are recycled, so the duration must be hidden for non-video items. Otherwise
            // a previous video's duration would show through.
            if (item.type == MediaType.Video) {
                durationText.show()
                durationText.text = TimeFormatter.formatDuration(item.duration)
            } else {
                durationText.hide()
            }
            // The state is set without animation, so a recycled holder jumps straight to the right
            // state. The position is read at bind time.
            updateCheckState(viewModel.isSelected(item), bindingAdapterPosition, false)
            // The click captures the bound item rather than a position, so it stays correct after
            // the list shifts.
            itemView.setOnClickListener { viewModel.onMediaClick(item) }

            val config = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            val options = RequestOptions
                .bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))

            Glide.with(context)
                .load(item.uri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(config))
                .into(preview)
        }

        /**
         * Only Number mode uses the position, handing it to setNumberChecked. None mode changes
         * nothing.
         */
        fun updateCheckState(isChecked: Boolean, bindingAdapterPosition: Int, animated: Boolean) {
            when (viewModel.checkboxMode) {
                CheckboxMode.CheckBox -> checkBox?.setChecked(isChecked, animated)
                CheckboxMode.Number -> checkBox?.setNumberChecked(bindingAdapterPosition, isChecked, animated)
                CheckboxMode.None -> {
                }
            }
        }
    }
}
