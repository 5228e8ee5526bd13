/*
 * Lists every BackgroundImage enum value as a thumbnail row and reports the tapped value through
 * callback. Rows reuse the collage_item_image layout. Binding shows the value's miniRes resource,
 * and a tap reads the model again by position.
 */
package com.lordevio.ui.collage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter
import com.lordevio.ui.collage.enums.BackgroundImage as CollageImage

import editor.video.motion.fast.slow.R

class ImageAdapter(
        val callback: (CollageImage) -> Unit
) :
        BaseRecyclerViewAdapter<CollageImage, ImageAdapter.ImageViewHolder>() {
    init {
        models = CollageImage.values().toList()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.collage_item_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(position)
    }


    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)

        fun bind(position: Int) {
            // With a null models list the resource id falls back to 0, which leaves the ImageView
            // with no image.
            image.setImageResource(models?.get(position)?.miniRes ?: 0)
            // Only the position is captured at bind time; the model is looked up at tap time, so
            // the tap reports whatever sits at that index then.
            itemView.setOnClickListener { models?.get(position)?.let { callback(it) } }
        }
    }
}
