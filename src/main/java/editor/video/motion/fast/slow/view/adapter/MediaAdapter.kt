/*
 * Lists device videos from a cursor in a RecyclerView, with each row showing a thumbnail and
 * formatted duration and reporting taps through callback. The base adapter hands each cursor row
 * to bindCursor, which wraps it in MediaData for the holder.
 */
package editor.video.motion.fast.slow.view.adapter

import android.content.Context
import android.database.Cursor
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import editor.video.motion.fast.slow.R
import com.lordevio.core.extensions.videoCursor
import com.lordevio.core.utils.DurationUtils
import editor.video.motion.fast.slow.view.model.MediaData
import ui.adapter.CursorAdapter

class MediaAdapter(private val context: Context) : CursorAdapter<MediaAdapter.VideoViewHolder>(context.videoCursor()) {

    private val inflater = LayoutInflater.from(context)!!
    var callback: ((MediaData) -> Unit)? = null

    override fun bindCursor(viewHolder: VideoViewHolder, cursor: Cursor) {
        val item = MediaData(cursor)
        viewHolder.bind(context, item, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val layout = inflater.inflate(R.layout.layout_media_video, parent, false)
        return VideoViewHolder(layout)
    }

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preview: ImageView = view.findViewById(R.id.preview)
        val duration: TextView = view.findViewById(R.id.duration)

        fun bind(context: Context, item: MediaData, callback: ((MediaData) -> Unit)?) {
            duration.text = DurationUtils.getDuration(item.duration)

            // The item is stored on the view and read back in the click listener, so a tap reports
            // the data of whatever row is bound there now. The callback itself is the one passed
            // at bind time, so a later change to callback only reaches rows bound afterwards.
            itemView.tag = item
            itemView.setOnClickListener { v ->
                val data = v.tag as MediaData
                callback?.invoke(data)
            }

            // Loads the thumbnail from the item's uri into the reused preview view.
            Glide.with(context).load(item.uri).into(preview)
        }
    }

}
