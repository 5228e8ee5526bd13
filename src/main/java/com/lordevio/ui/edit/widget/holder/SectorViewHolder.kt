/*
 * Shows a square frame thumbnail with a selection border and a close button, in a list whose items
 * can be dragged. bind sizes the root to frameSize, applies the selection state and loads the
 * frame through Glide. A touch-down on the image passes the holder first to the drag listener,
 * then to the selection listener. The close button passes it to the close listener, and a null
 * listener simply does nothing.
 */
package com.lordevio.ui.edit.widget.holder

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.show
import com.lordevio.ui.edit.widget.drag.ItemTouchHelperViewHolder
import com.lordevio.ui.edit.widget.model.FrameModelView

import editor.video.motion.fast.slow.R

class SectorViewHolder(val view: View) : RecyclerView.ViewHolder(view),
    ItemTouchHelperViewHolder {

    private val image = view.findViewById<ImageView>(R.id.image)
    private val border = view.findViewById<View>(R.id.border)
    val close = view.findViewById<View>(R.id.close)

    @SuppressLint("ClickableViewAccessibility")
    fun bind(
        model: FrameModelView,
        isSelected: Boolean,
        onSelectedListener: ((SectorViewHolder) -> Unit)?,
        onDragListener: ((SectorViewHolder) -> Unit)?,
        onCloseListener: ((SectorViewHolder) -> Unit)?
    ) {
        view.apply {
            setTag(R.id.frame_is_last, model.isLast)
            setTag(R.id.frame_is_segment, model.isSegment)
        }

        val options = RequestOptions().frame(model.frameTimeMicros)
        // Width and height are both frameSize, so the item is always square, unlike the span-based
        // FrameViewHolder.
        val width = model.frameSize
        val height = model.frameSize

        if (view.layoutParams.width != width || view.layoutParams.height != height) {
            view.layoutParams = view.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }

        setSelected(isSelected)
        Glide.with(image.context)
            .asBitmap()
            .load(model.frameUri)
            .apply(options.override(model.frameSize, model.frameSize))
            .into(image)

        // Returning false leaves the touch unconsumed, so the image's other handling still sees
        // it. The listener is replaced on each bind, so recycled holders drop old callbacks.
        image.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                onDragListener?.invoke(this)
                onSelectedListener?.invoke(this)
            }
            return@setOnTouchListener false
        }
        close.setOnClickListener {
            onCloseListener?.invoke(this)
        }
    }

    fun setSelected(isSelected: Boolean) {
        if (isSelected) {
            border.show()
            close.show()
        } else {
            border.gone()
            close.gone()
        }
    }

    /**
     * Both drag callbacks do nothing; selection visuals come only from setSelected.
     */
    override fun onItemSelected() {
    }

    override fun onItemClear() {
    }

}
