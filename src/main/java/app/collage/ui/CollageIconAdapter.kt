/*
 * Lists every BackgroundImage constant as an icon in a RecyclerView and reports the tapped one
 * through callback; each row inflates collage_item_image and shows the constant's resId.
 */
package app.collage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.collage.enums.BackgroundImage
import editor.video.motion.fast.slow.R
import ui.adapter.BaseListAdapter

class CollageIconAdapter(
    private val callback: (BackgroundImage) -> Unit
) : BaseListAdapter<BackgroundImage, CollageIconAdapter.IconViewHolder>() {

    init {
        // Fills the list once at construction, in the enum's declaration order.
        items = BackgroundImage.values().toList()
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.collage_item_image, parent, false)
        return IconViewHolder(view)
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imageView: ImageView = itemView.findViewById(R.id.image)

        fun bind(position: Int) {
            // Falls back to resource id 0 when items is null or the lookup at this position yields
            // null.
            imageView.setImageResource(items?.get(position)?.resId ?: 0)
            // The item is looked up again at tap time with the bound position, so a null list at
            // that moment makes the tap do nothing.
            itemView.setOnClickListener { items?.get(position)?.let(callback) }
        }
    }
}
