package com.lordevio.ui.edit.widget.holder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * The empty row that SpacingRecyclerViewAdapter puts before and after the frames, so the first and
 * last frame can scroll to the middle of the screen.
 */
class SpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {
        fun createView(context: Context, width: Int, height: Int): View =
            View(context).apply {
                layoutParams = RecyclerView.LayoutParams(width, height)
            }
    }
}
