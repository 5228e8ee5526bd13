package com.lordevio.ui.gallery.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.MediaAdapter
import com.lordevio.ui.gallery.entity.MediaType
import viewmodel.BaseViewModel

/**
 * One gallery page: a grid of the device's videos or photos whose check marks follow the view
 * model's selection.
 */
class GalleryRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var pendingState: Parcelable? = null

    /**
     * The scroll state to save, null before a layout manager is set.
     */
    val saveState: Parcelable?
        get() = layoutManager?.onSaveInstanceState()

    fun setup(owner: LifecycleOwner, viewModel: BaseViewModel, type: MediaType) {
        layoutManager = GridLayoutManager(context, SPAN_COUNT).apply {
            pendingState?.let(::onRestoreInstanceState)
        }
        pendingState = null
        val mediaAdapter = MediaAdapter(context, type, viewModel)
        adapter = mediaAdapter
        viewModel.selectedMediaData.observe(owner) { updateCheckStates(viewModel) }
    }

    private fun updateCheckStates(viewModel: BaseViewModel) {
        for (i in 0 until childCount) {
            val holder = getChildViewHolder(getChildAt(i)) as? MediaAdapter.MediaViewHolder ?: continue
            holder.updateCheckState(viewModel.isSelected(holder.item), holder.bindingAdapterPosition, true)
        }
    }

    fun restoreState(state: Parcelable?) {
        if (state == null) return
        layoutManager?.onRestoreInstanceState(state) ?: run { pendingState = state }
    }

    /**
     * top keeps the first row below the toolbar and tabs, bottom keeps the last one above the
     * selection sheet.
     */
    fun updatePaddings(top: Int, bottom: Int) {
        clipToPadding = false
        setPadding(paddingLeft, top, paddingRight, bottom)
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
