package com.lordevio.ui.gallery.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.ChooseAdapter
import ui.touch.SwipeTouchCallback

/**
 * The strip of picked media in the gallery's bottom sheet: items are dragged to reorder and
 * deleted by button or swipe.
 */
class GalleryChooseRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    val chooseAdapter = ChooseAdapter(context)

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = chooseAdapter
        ItemTouchHelper(SwipeTouchCallback(chooseAdapter)).attachToRecyclerView(this)
    }
}
