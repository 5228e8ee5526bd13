package com.lordevio.ui.edit.widget.model

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.NO_POSITION

import com.lordevio.ui.base.extensions.getDisplayWidth

/**
 * Turns the first visible child into the horizontal scroll offset in pixels.
 */
class OffsetUtils(context: Context, private  val llm: LinearLayoutManager) {
   /**
    * Half the display width, used as the spacer width added to frame offsets.
    */
   private var spaceWidth = getDisplayWidth(context)/2

    fun offset(frames: List<FrameModelView>?): Int {
        val firstVisible = llm.findFirstVisibleItemPosition()
        if (firstVisible == NO_POSITION) return 0
        val firstViewVisible: View = llm.findViewByPosition(firstVisible) ?: return 0

        return when {
            // Position 0 is the spacer, so adapter position n maps to frames[n - 1].
            firstVisible == SPACE_POSITION -> offsetBySpace(firstViewVisible)
            frames != null && frames.isNotEmpty() -> {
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
