/*
 * Shows every CollageImage enum value as a selectable row displaying that value's image resource.
 * The SelectableAdapter base starts with selection 0 and receives the full value list in init. It
 * then calls bindItem, which forwards to the holder's bind, while onCreateViewHolder inflates one
 * row layout per holder.
 */
package app.collage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.collage.entity.CollageImage
import base.SelectableAdapter
import editor.video.motion.fast.slow.R

class CollageImageAdapter : SelectableAdapter<CollageImage, CollageImageAdapter.CollageImageViewHolder>(0) {

    init {
        // Items are set once here, so the row order follows the enum's declaration order.
        setItems(CollageImage.values().toList())
    }

    override fun bindItem(holder: CollageImageViewHolder, model: CollageImage) {
        holder.bind(model)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollageImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.collage_image_item, parent, false)
        return CollageImageViewHolder(view)
    }

    inner class CollageImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var image: ImageView = itemView.findViewById(R.id.image)

        fun bind(model: CollageImage) {
            image.setImageResource(model.imageRes)
        }
    }
}
