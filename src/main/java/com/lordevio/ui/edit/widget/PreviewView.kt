/*
 * A seek strip that shows a list of frame thumbnails through a FrameAdapter. Frames arrive only
 * through setFrames, which applies a diff update. It ignores touches, so it works as a
 * display-only preview.
 */
package com.lordevio.ui.edit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.BaseSimpleSeekView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.adapter.FrameAdapter
import com.lordevio.ui.edit.widget.model.FrameModelView
import editor.video.motion.fast.slow.R
import app.ui.util.getDimensionCeil
import app.ui.util.getScreenWidth
class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSimpleSeekView(context, attrs, defStyleAttr) {

    private var frameAdapter = FrameAdapter(context)

    init {
        // Pool enough frame views to cover one and a half screen widths
        val screenWidth = context.getScreenWidth()
        // Worked example: a screen 1080 px wide and a frame size of 60 px give round(1620 / 60) +
        // 1 = 28 pooled views.
        val maxFrameViews =
            Math.round(screenWidth * 1.5f / context.getDimensionCeil(R.dimen.edit_frame_size)) + 1
        // Only view type 2 gets this larger pool limit.
        recycledViewPool.setMaxRecycledViews(2, maxFrameViews)

        setAdapter(frameAdapter)
    }

    /**
     * Returns the adapter's current models, which may be null.
     */
    override fun frames(): List<FrameModelView>? = frameAdapter.models

    fun setFrames(frames: List<FrameModelView>) = frameAdapter.updateWithDiff(frames)

    /**
     * Always reports false and ignores the composite, because frames come only from setFrames.
     */
    override fun updateAdapter(sourceComposite: SourceComposite) = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean = false
}
