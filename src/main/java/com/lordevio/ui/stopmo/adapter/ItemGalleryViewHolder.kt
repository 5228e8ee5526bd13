/*
 * Holds one thumbnail in the stop-motion preview strip. bind stores the file, loads its image with
 * Glide and wires the delete button to the optional listener. setSelection swaps the frame
 * background and shows or hides the delete button, so only a selected item offers deletion.
 */
package com.lordevio.ui.stopmo.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import editor.video.motion.fast.slow.R
import com.bumptech.glide.Glide
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show

import java.io.File

class ItemGalleryViewHolder(val view: View, private val deleteListener: ((Int, File) -> Unit)?) : RecyclerView.ViewHolder(view) {
    /**
     * Stays null until bind is first called.
     */
    var file: File? = null

    val preview: ImageView = view.findViewById(R.id.image)
    val delete: ImageView = view.findViewById(editor.video.motion.fast.slow.R.id.delete)
    val frame: FrameLayout = view.findViewById(editor.video.motion.fast.slow.R.id.frame)

    fun bind(file: File) {
        this.file = file
        Glide.with(preview.context).load(file).into(preview)
        delete.setOnClickListener {
            // The position is read when the click happens, not when the holder is bound, so it
            // reflects any insertions or removals since then.
            deleteListener?.invoke(adapterPosition, file)
        }
    }

    fun setSelection(isSelection: Boolean) {
        // Background and delete visibility always change together, so a highlighted item always
        // shows its delete button.
        if (isSelection) {
            frame.setBackgroundResource(editor.video.motion.fast.slow.R.drawable.v2_item_stopmo_select)
            delete.show()
        } else {
            frame.setBackgroundResource(editor.video.motion.fast.slow.R.drawable.v2_item_stopmo_unselect)
            delete.hide()
        }
    }
}
