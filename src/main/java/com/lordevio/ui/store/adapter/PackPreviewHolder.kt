/*
 * Binds one item row, showing its title and preview drawable and reporting taps by position.
 */
package com.lordevio.ui.store.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.lordevio.core.items.Item

import editor.video.motion.fast.slow.R

class PackPreviewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val preview: ImageView = view.findViewById(R.id.preview)
    val title: TextView = view.findViewById(R.id.title)
    val layout: ConstraintLayout = view.findViewById(R.id.layout)
    var callback: ((Int) -> Unit)? = null

    fun bind(item: Item, position: Int) {
        title.text = item.title()
        preview.setImageResource(item.preview())
        layout.setOnClickListener {
            // Reports the position captured at bind time, so the holder must be bound again if the
            // row moves.
            callback?.invoke(position)
        }
    }
}
