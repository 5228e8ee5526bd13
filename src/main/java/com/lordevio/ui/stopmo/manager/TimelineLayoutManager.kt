/*
 * A horizontal or vertical linear layout manager for the gallery timeline. Smooth scrolls go
 * through a TimelineSmoothScroller, which gets a pixel distance estimated from the first child's
 * width. dispatchCenteredFile finds the child spanning the middle, reads the file from its
 * GalleryViewHolder, and reports it only when it differs from the last one reported. The
 * RecyclerView is captured on attach, because looking up view holders needs it.
 */
package com.lordevio.ui.stopmo.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stopmotion.gallery.GalleryViewHolder
import timelinescroll.TimelineSmoothScroller
import java.io.File
import kotlin.math.abs

open class TimelineLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(
    context,
    orientation,
    reverseLayout
) {

    private var recyclerView: RecyclerView? = null
    private var fileListener: ((File) -> Unit)? = null
    private var currentFile: File? = null

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        i: Int
    ) {
        // With no children there is nothing to measure the step from, so no scroll starts.
        recyclerView.getChildAt(0) ?: return

        val viewWidth = recyclerView.getChildAt(0).width
        // The distance is the first child's width times the number of positions to the target. For
        // example, width 200, first visible position 3 and target 7 give 200 × 4 = 800.
        var dx = Math.abs(viewWidth * (Math.abs(recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) - i)))
        if (dx == 0) {
            // When the target is already the first child, the distance becomes that child's
            // current x offset instead.
            dx = abs(recyclerView.getChildAt(0).x).toInt()
        }

        val scroller = TimelineSmoothScroller(recyclerView.context, this, dx.toFloat(), viewWidth)
        scroller.targetPosition = i
        startSmoothScroll(scroller)
    }

    fun dispatchCenteredFile() {
        val middle = width / 2f
        if (fileListener != null) {
            for (i in 0 until childCount) {
                val child = getChildAt(i) ?: continue
                if (getDecoratedLeft(child) < middle && getDecoratedRight(child) > middle) {
                    val file =
                        (recyclerView?.getChildViewHolder(child) as GalleryViewHolder?)?.file
                    // currentFile deduplicates the callback, so repeated calls while the same item
                    // stays centered invoke the listener only once.
                    if (file != null && file != currentFile) {
                        currentFile = file
                        fileListener?.invoke(file)
                    }
                }
            }
        }
    }

    fun setFileListener(listener: ((File) -> Unit)?) {
        fileListener = listener
    }
}
