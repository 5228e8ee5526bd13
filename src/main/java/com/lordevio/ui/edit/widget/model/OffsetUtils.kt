/*
 * Converts between scroll offsets, pixel positions and timeline milliseconds for a frame strip.
 * OffsetUtils derives the scroll offset from the first visible child and treats adapter position 0
 * as a spacer. That spacer is half the display width. The extension functions map a time to a
 * pixel, find the segment holding a frame's start, give the strip width, and map a pixel offset
 * back to a time.
 */
package com.lordevio.ui.edit.widget.model

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

import com.lordevio.ui.base.extensions.displayWidth

class OffsetUtils(context: Context, private  val llm: LinearLayoutManager) {
   private var spaceWidth = context.displayWidth/2

    fun offset(frames: List<FrameModelView>?): Int {
        val firstVisible = llm.findFirstVisibleItemPosition()
        if (firstVisible == NO_POSITION) return 0
        val firstViewVisible: View = llm.findViewByPosition(firstVisible) ?: return 0

        return when {
            firstVisible == SPACE_POSITION -> offsetBySpace(firstViewVisible)
            frames != null && frames.isNotEmpty() -> {
                // Positions are shifted one by the spacer, so position 3 reads frames[2]. The
                // result is spacer width plus startPx plus how far the view sits past the left
                // edge.
                val frame = frames[firstVisible - 1]
                offsetByFrame(frame, firstViewVisible)
            }
            else -> 0
        }
    }

    private fun offsetBySpace(firstViewVisible: View) =
        -firstViewVisible.left

    private fun offsetByFrame(frame: FrameModelView, firstViewVisible: View): Int =
        -firstViewVisible.left + frame.startPx + spaceWidth

    companion object {
        const val SPACE_POSITION = 0
    }
}

fun List<FrameModelView>?.offset(positionMs: Long): Int {
    if (null == this) return 0

    for (view in this) {
        if (view.startMs <= positionMs && view.endMs >= positionMs) {
            // Linear interpolation: startMs 1000, endMs 2000, startPx 0, endPx 100 and positionMs
            // 1500 give 50.
            val progress = (positionMs.toFloat() - view.startMs) / (view.endMs - view.startMs)
            return view.startPx + ((view.endPx - view.startPx) * progress).toInt()
        }
    }

    return 0
}

fun FrameModelView.indexOfSegment(segments: List<FrameModelView>?): Int {
    if (segments != null) {
        for ((index, segment) in segments.withIndex()) {
            // Testing startMs + 1 makes a frame starting exactly on a boundary match the segment
            // it begins, not the one ending there.
            if (segment.startMs <= startMs + 1
                && segment.endMs >= startMs + 1
            ) {
                return index
            }
        }
    }
    return -1
}

fun List<FrameModelView>?.width() = this?.lastOrNull()?.endPx ?: 0

fun List<FrameModelView>?.positionMs(offset: Int): Long {
    if (this == null) return 0L
    val maxMs = lastOrNull()?.endMs ?: 0L
    for (view in this) {
        if (view.startFindPx <= offset && view.endFindPx >= offset) {
            // Offsets inside the spacing before a frame snap to the frame start
            val startOffset = if (offset < view.startPx) view.startPx else offset
            val progress = (startOffset.toFloat() - view.startPx) / (view.endPx - view.startPx)
            val add = ((view.endMs - view.startMs) * progress).toLong()

            // Adds 1 ms, capped at the last endMs; offsets matching no frame also return that
            // maximum.
            return minOf(view.startMs + add + 1, maxMs)
        }
    }
    return maxMs
}
