/*
 * Binds rows of a media cursor to grid cells. Each row becomes a MediaItem built with the
 * adapter's media type. The holder shows a formatted duration only for videos. It then passes
 * itself, the item and the selection mode to the SelectManager for the check visuals. Finally it
 * loads the thumbnail from the item's uri with Glide using a cross-fade.
 */
package com.lordevio.ui.gallery.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.show
import com.lordevio.core.utils.DurationUtils
import ui.adapter.CursorAdapter
import com.lordevio.ui.common.widget.AnimatedCheckableView
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.gallery.widget.MediaNumCheckBoxView

import editor.video.motion.fast.slow.R

class MediaAdapter(
    val context: Context,
    mediaCursor: Cursor,
    val mode: Mode,
    private val mediaType: MediaType,
    val manager: SelectManager
) : CursorAdapter<MediaAdapter.ItemViewHolder>(mediaCursor) {

    var callback: ((MediaItem) -> Unit)? = null

    private val inflater = LayoutInflater.from(context)!!

    /**
     * Each bind builds a new MediaItem from the cursor's current row.
     */
    override fun bindCursor(viewHolder: ItemViewHolder, cursor: Cursor) {
        viewHolder.bind(MediaItem.createItem(cursor, mediaType))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(inflater.inflate(R.layout.v2_layout_media_video, parent, false))

    /**
     * Inner so that bind can reach the adapter's context, mode and manager.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preview: ImageView = view.findViewById(R.id.preview)
        val checked: AnimatedCheckableView = view.findViewById(R.id.checked)
        val numChecked: MediaNumCheckBoxView = view.findViewById(R.id.numChecked)
        val duration: TextView = view.findViewById(R.id.duration)

        fun bind(item: MediaItem) {
            // Non-video cells hide the duration so a recycled video cell does not leave its label
            // showing.
            if (item.type == MediaType.Video) {
                duration.show()
                duration.text = DurationUtils.duration(item.duration)
            } else {
                duration.gone()
            }
            manager.apply(mode, this, item)

            Glide.with(context)
                .load(item.uri)
                .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .into(preview)
        }
    }
}
