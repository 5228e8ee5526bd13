/*
 * Shows every BackgroundGradient enum value as a tappable image row in a RecyclerView and reports
 * the tapped gradient through callback. The list is set once in init from the enum's values. Each
 * row is inflated from collage_item_image, and binding looks up the row's gradient by position to
 * set its drawable and click listener.
 */
package com.lordevio.ui.collage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter
import com.lordevio.ui.collage.enums.BackgroundGradient as CollageGradient

import editor.video.motion.fast.slow.R

/**
 * Tapping a row calls callback with that row's gradient.
 */
class GradientAdapter(
        val callback: (CollageGradient) -> Unit
) :
        BaseRecyclerViewAdapter<CollageGradient, GradientAdapter.GradientViewHolder>() {
    /**
     * Models follow the enum's declaration order, so position n shows the n-th constant.
     */
    init {
        models = CollageGradient.values().toList()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradientViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.collage_item_image, parent, false)
        return GradientViewHolder(view)
    }

    override fun onBindViewHolder(holder: GradientViewHolder, position: Int) {
        holder.bind(position)
    }


    inner class GradientViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)

        fun bind(position: Int) {
            // Only a null models list skips the body; the row then keeps the drawable and listener
            // from its previous bind.
            models?.get(position)?.let { gradient ->
                image.setImageDrawable(gradient.drawable())
                // The listener captures the gradient value itself, so a tap reports what was bound
                // to this row.
                itemView.setOnClickListener { callback(gradient) }
            }
        }
    }
}
