/*
 * Shows a horizontally scrolling strip of frame thumbnails built from a SourceComposite and draws
 * segment borders over them. updateAdapter rebuilds the frames and records the segment count. When
 * there are two or more segments, dispatchDraw walks the children left to right after they draw,
 * and layoutChild marks each run of frames with contiguous offsets. Touches reach a gesture
 * detector without being consumed. A tap on the top-right corner of a frame marked last reports
 * that frame through removeListener. While attached, fling events are forwarded to the fling
 * detector.
 */
package com.lordevio.ui.cut.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.BaseFrameSeekView
import com.lordevio.ui.edit.player.SourceComposite
import editframe.FrameInfo
import editframe.FrameListBuilder
import editor.video.motion.fast.slow.R
import edit.player.PropertyRenderer
import editor.frames.FrameAdapter
import editor.frames.FrameSpacingDecoration
import app.ui.util.copyTranslatedBounds
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import app.ui.util.getDimensionCeil
import app.ui.util.getScreenWidth

class CutSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFrameSeekView(context, attrs, defStyle) {

    private val spacingDecoration = FrameSpacingDecoration(context)
    private val frameAdapter = FrameAdapter(context)
    private val frameLoader = FrameListBuilder(context, true)

    /**
     * Fed by itemTouchListener; TapListener turns its events into delete taps.
     */
    val gestureDetectorCompat = GestureDetectorCompat(context, TapListener())

    private var frameWidth = dpToPx(36F)

    /**
     * Gets the width value at construction, so a later reassignment of frameWidth does not reach
     * the renderer.
     */
    val draw = PropertyRenderer(context, frameWidth)

    private val itemTouchListener = object : RecyclerView.OnItemTouchListener {
        // Sees every event before the list handles it; returning false never steals the gesture,
        // so scrolling keeps working and onTouchEvent below is never called.
        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            gestureDetectorCompat.onTouchEvent(event)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    init {
        // Enough recycled frame views to cover one and a half screen widths
        val recycledCount = Math.round(
            context.getScreenWidth().times(1.5F).div(context.getDimensionCeil(R.dimen.edit_frame_size))
        ).plus(1)
        recycledViewPool.setMaxRecycledViews(2, recycledCount)

        setHasFixedSize(true)
        addItemDecoration(spacingDecoration)
        addOnItemTouchListener(itemTouchListener)

        adapter = frameAdapter
    }

    private var clipCount = 0

    var removeListener: ((FrameInfo) -> Unit)? = null

    override fun frameInfos(): List<FrameInfo>? {
        // Null while some other adapter is installed.
        return if (adapter == frameAdapter) frameAdapter.models else null
    }

    /**
     * Returns whether frames were already loaded before this rebuild, and stores the segment count
     * that dispatchDraw checks.
     */
    override fun updateAdapter(sourceComposite: SourceComposite): Boolean {
        val hadFrames = frameAdapter.models != null
        clipCount = sourceComposite.segments.size
        frameAdapter.setModels2(frameLoader.buildFramesByTime(sourceComposite, 2000L))
        return hadFrames
    }

    /**
     * Reused on every draw instead of being allocated per child; segmentBounds also carries the
     * left edge of a run from one child to the next.
     */
    private val frameBounds = RectF()
    private val segmentBounds = RectF()

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // With one segment or none, no borders are drawn.
        if (clipCount <= 1 || childCount <= 0) return

        repeat(childCount) { index ->
            val child = getChildAt(index)
            if (child is ImageView) layoutChild(child, canvas, index)
        }
    }

    /**
     * Must be called in child index order. The left edge is set only where a run starts: at index
     * 0, or where the left neighbour is missing or its offsetEnd differs from this frame's
     * offsetStart. The right edge grows with each child. Example: A(0–2000), B(2000–4000),
     * C(5000–7000) gives one border from A.left to B.right, then C starts a new run.
     */
    private fun layoutChild(child: ImageView, canvas: Canvas, index: Int) {
        val frame = child.getTag(R.id.frame_model) as? FrameInfo ?: return
        child.copyTranslatedBounds(frameBounds)
        segmentBounds.top = frameBounds.top
        segmentBounds.bottom = frameBounds.bottom
        segmentBounds.right = frameBounds.right
        if (index == 0) segmentBounds.left = frameBounds.left

        if (index > 0) {
            // Assumes the order of the children matches their order on screen.
            val leftFrame = getChildAt(index - 1).getTag(R.id.frame_model) as? FrameInfo
            when {
                leftFrame == null -> segmentBounds.left = frameBounds.left
                leftFrame.offsetEnd != frame.offsetStart -> segmentBounds.left = frameBounds.left
                else -> {
                }
            }
        }

        val nextFrame = if (index < childCount - 1) {
            getChildAt(index + 1).getTag(R.id.frame_model) as? FrameInfo
        } else {
            null
        }
        when {
            nextFrame == null -> draw.drawBorder(canvas, segmentBounds)
            // A break in offsets before the next frame ends the segment.
            frame.offsetEnd != nextFrame.offsetStart -> draw.drawBorder(canvas, segmentBounds)
            else -> {
            }
        }

        // The dots use the current run bounds, which reach from the start of the run to this
        // frame.
        if (child.getTag(R.id.frame_is_last) as? Boolean == true) {
            draw.drawHandleDots(canvas, segmentBounds)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered here and unregistered on detach, so the detector never holds a detached view.
        getFlingDetector().register(this)
        onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                getFlingDetector().onFling()
                // Returning false lets the RecyclerView still perform its own fling.
                return false
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getFlingDetector().unregister()
        onFlingListener = null
    }

    private inner class TapListener : GestureDetector.SimpleOnGestureListener() {
        private val deleteRadius = dpToPxInt(14)
        private val tapBounds = RectF()
        private val deleteBounds = RectF()

        override fun onLongPress(e: MotionEvent) {}

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val x = e.x
            val y = e.y

            // Scans from the last child down, and the first frame that matches wins.
            for (index in childCount - 1 downTo 0) {
                val child = getChildAt(index)
                if (child !is ImageView) continue
                child.copyTranslatedBounds(tapBounds)
                // A square with sides of 2 × deleteRadius (28 dp) centred on the child's top-right
                // corner.
                deleteBounds.left = tapBounds.right - deleteRadius
                deleteBounds.top = tapBounds.top - deleteRadius
                deleteBounds.right = tapBounds.right + deleteRadius
                deleteBounds.bottom = tapBounds.top + deleteRadius
                if (!deleteBounds.contains(x, y)) continue
                val frame = child.getTag(R.id.frame_model) as? FrameInfo ?: continue
                // Only frames marked last can be removed; other hits keep scanning.
                if (!frame.isLast) continue
                removeListener?.invoke(frame)
                return true
            }

            return super.onSingleTapConfirmed(e)
        }
    }

}
