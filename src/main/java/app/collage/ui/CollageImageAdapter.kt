/*
 * Shows every BackgroundGradient constant as a drawable in a RecyclerView row built from
 * collage_item_image and passes the tapped gradient to callback.
 */
package app.collage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.collage.enums.BackgroundGradient
import editor.video.motion.fast.slow.R
import ui.adapter.BaseListAdapter

class CollageImageAdapter(
    private val callback: (BackgroundGradient) -> Unit
) : BaseListAdapter<BackgroundGradient, CollageImageAdapter.ImageViewHolder>() {

    init {
        // Set once at construction, so the rows follow the enum's declaration order.
        items = BackgroundGradient.values().toList()
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.collage_item_image, parent, false)
        return ImageViewHolder(view)
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imageView: ImageView = itemView.findViewById(R.id.image)

        fun bind(position: Int) {
            // When items is null nothing is set, so a recycled holder keeps its previous drawable
            // and click listener.
            items?.get(position)?.let { gradient ->
                imageView.setImageDrawable(gradient.drawable())
                // The gradient is captured at bind time, so the tap reports exactly what the row
                // shows instead of re-reading the list.
                itemView.setOnClickListener { callback(gradient) }
            }
        }
    }
}
