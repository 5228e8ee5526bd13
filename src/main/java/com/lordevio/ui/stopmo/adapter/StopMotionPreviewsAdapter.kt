/*
 * A RecyclerView adapter for the thumbnail strip that tracks one selected position. Assigning
 * models diffs the old list against the new one with SimpleDiff and sends the result to
 * updateCallback. That callback turns each change into a notify call and moves the selection when
 * the selected item is removed. Changing selectPosition notifies both the old and new rows so they
 * rebind with the right highlight. Clicks also flip the highlight directly on the tracked holder.
 */
package com.lordevio.ui.stopmo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.base.adapter.BaseRecyclerViewAdapter

import editor.video.motion.fast.slow.R

import java.io.File

class StopMotionPreviewsAdapter(val context: Context) : BaseRecyclerViewAdapter<File, ItemGalleryViewHolder>() {
    var deleteListener: ((Int, File) -> Unit)? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var selectedHolder: ItemGalleryViewHolder? = null

    var selectPosition: Int = 0
        set(value) {
            // The old value is kept so both rows get a change notification, for example moving
            // from 2 to 5 rebinds rows 2 and 5.
            val last = field
            field = value
            updateCallback.onChangedPositions(last, value)
        }

    private val updateCallback: UpdateAdapter = object : HeadUpdateAdapter() {
        override fun onRemoved(position: Int, count: Int) {
            super.onRemoved(position, count)
            // If the removed range starts at the selection and any item remains, select the
            // previous item, clamped to 0: removing 3 selects 2, removing 0 keeps 0.
            if (itemCount > 0 && position == selectPosition) {
                var newSelect = position - 1
                if (newSelect < 0)
                    newSelect = 0
                // Assigning through the setter also notifies the old and new rows.
                selectPosition = newSelect
            }
        }
    }

    override var models: List<File>? = null
        set(value) {
            // The diff runs before the field is overwritten, because it needs the previous list.
            // Updates are dispatched after the assignment so that rebinds read the new list.
            val result = DiffUtil.calculateDiff(SimpleDiff(field, value))
            field = value
            result.dispatchUpdatesTo(updateCallback)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemGalleryViewHolder {
        // The listener is captured when the holder is created, so holders created before
        // deleteListener is set keep null.
        return ItemGalleryViewHolder(inflater.inflate(R.layout.v2_stopmotion_gallery_item, parent, false), deleteListener)
    }

    override fun onBindViewHolder(holder: ItemGalleryViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.setSelection(position == selectPosition)
        if (position == selectPosition)
            // Remembers the holder bound at the selected position so a later click can clear its
            // highlight without waiting for a rebind.
            selectedHolder = holder

        holder.view.setOnClickListener {
            val current = holder.adapterPosition
            // Skips clicks on a holder that has no current adapter position.
            if (current == RecyclerView.NO_POSITION)
                return@setOnClickListener
            selectPosition = current
            // The old holder is cleared and the clicked one highlighted straight away, on top of
            // the notifications sent by the selectPosition setter.
            selectedHolder?.setSelection(false)
            selectedHolder = holder
            selectedHolder?.setSelection(true)
        }
    }

    interface UpdateAdapter : ListUpdateCallback {
        /**
         * Lets the selection setter notify several individual positions in one call.
         */
        fun onChangedPositions(vararg positions: Int)
    }

    /**
     * An inner class, so it can call the enclosing adapter's notify methods. Each list update maps
     * one-to-one onto a notify call.
     */
    abstract inner class HeadUpdateAdapter : UpdateAdapter {
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(position, count, payload)
        }

        override fun onChangedPositions(vararg positions: Int) {
            // Each position is notified separately, so two equal values notify the same row twice.
            positions.forEach { notifyItemChanged(it) }
        }
    }
}
