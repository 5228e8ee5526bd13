/*
 * Shows a video as a horizontal strip that switches between two adapters: evenly timed frames from
 * FrameAdapter and per-clip segments from FrameSectorAdapter. Both lists are rebuilt together from
 * a SourceComposite in updateAdapter. A tap on a frame, or on empty space in clip mode, swaps
 * adapters through toggleAdapter, which keeps the play position across the swap. In clip mode,
 * clips can be dragged to reorder, swiped away, or removed with a close button. Those changes go
 * out through moveListener, removeListener and toggleListener; this view does not edit the list
 * itself.
 */
package com.lordevio.ui.merge

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.BaseFrameSeekView
import app.ui.dimens.dpToPxInt
import com.lordevio.ui.edit.player.SourceComposite
import editframe.FrameInfo
import editframe.FrameListBuilder
import editframe.indexOfFrameAt
import editor.frames.FrameAdapter
import editor.frames.FrameSectorAdapter
import editor.frames.FrameSpacingDecoration
import editor.video.motion.fast.slow.R
import ui.touch.ItemTouchListener
import ui.touch.SwipeTouchCallback

class MergeSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFrameSeekView(context, attrs, defStyleAttr) {

    var firstFrame: FrameInfo? = null
    private val itemDecoration = FrameSpacingDecoration(context)
    private var frameAdapter: FrameAdapter = FrameAdapter(context)
    private var clipAdapter: FrameSectorAdapter = FrameSectorAdapter(context)
    private val frameExtractor = FrameListBuilder(context, true)
    /**
     * The swipe and drag callback is bound to clipAdapter, so dragging and swiping act on clip
     * items.
     */
    private val touchHelperCallback = SwipeTouchCallback(clipAdapter)
    private val itemTouchHelper = ItemTouchHelper(touchHelperCallback)
    val gestureDetectorCompat = GestureDetectorCompat(context, SeekGestureListener())

    /**
     * Only feeds events to the gesture detector. Returning false never takes the touch stream away
     * from the RecyclerView or its children.
     */
    private val scrollListener = object : OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetectorCompat.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }

    init {
        setHasFixedSize(true)
        addItemDecoration(itemDecoration)
        addOnItemTouchListener(scrollListener)
        adapter = frameAdapter
        itemTouchHelper.attachToRecyclerView(this)
        // Selecting a clip starts a drag through itemTouchHelper, which is attached to this view
        // in the line above.
        clipAdapter.onSelectedListener = { itemTouchHelper.startDrag(it) }
        // Move and lock are turned on when a swipe starts and off again at idle. Moves return
        // true, so ItemTouchHelper treats every reorder as accepted.
        clipAdapter.listener = object : ItemTouchListener {
            override fun onSwipeStarted() {
                setMove(true)
                setLock(true)
            }

            override fun onIdle() {
                setMove(false)
                setLock(false)
            }

            override fun onSwiped(position: Int) {
                removeListener?.invoke(position)
            }

            override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                moveListener?.invoke(fromPosition, toPosition)
                return true
            }
        }
        // Maps the tapped frame to the clip that contains it, selects that clip, then switches to
        // clip mode. skipTouchDetect stops the same tap's later onSingleTapConfirmed from
        // hit-testing the new clip list and toggling straight back.
        frameAdapter.onItemClickListener = {
            val position = clipAdapter.toAdapterPosition(
                it.indexOfFrameAt(clipAdapter.models)
            )
            clipAdapter.setSelectedPosition(position)
            skipTouchDetect = true
            toggleAdapter()
        }
    }

    /**
     * Returns the models of whichever adapter is attached, or null if neither is.
     */
    override fun frameInfos(): List<FrameInfo>? {
        return if (adapter == frameAdapter) frameAdapter.models else {
            if (adapter == clipAdapter) clipAdapter.models else {
                null
            }
        }
    }

    override fun updateAdapter(sourceComposite: SourceComposite): Boolean {
        // True when either adapter already held models, meaning this call refreshes existing data
        // rather than doing a first load.
        val diffFrames = frameAdapter.models != null || clipAdapter.models != null
        val frames = frameExtractor.buildFramesByTime(sourceComposite, 2000)
        frameAdapter.updateModels(frames)
        // Takes the first time-sampled frame, so frames must not be empty here.
        firstFrame = frames[0]
        clipAdapter.updateModelsDiffed(frameExtractor.buildFramesBySegment(sourceComposite))
        return diffFrames
    }

    fun isFrameAdapter() = adapter == frameAdapter

    fun isClipAdapter() = adapter == clipAdapter

    fun toggleAdapter() {
        // The position is read before the swap, so the newly attached adapter can seek back to the
        // same time.
        val time = positionMs()
        setLock(true)
        adapter = if (adapter == frameAdapter) clipAdapter else frameAdapter
        seek(time)
        // The lock is released 150 ms after the swap rather than at once.
        postDelayed({ setLock(false) }, 150)
        toggleListener?.invoke()
    }

    var skipTouchDetect = false

    private inner class SeekGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * The hit box of a clip is widened by this many pixels to the right and above, where the
         * close button overhangs the item.
         */
        private val closeSize = dpToPxInt(14)
        private val closeBounds = Rect()
        override fun onLongPress(e: MotionEvent) {}

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {

            if (skipTouchDetect) {
                skipTouchDetect = false
                return super.onSingleTapConfirmed(event)
            }
            if (!skipTouchDetect && isClipAdapter()) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                // Hit-test children from the top-most one; a tap on a close button removes the clip
                for (a in (childCount - 1) downTo 0) {
                    val child = getChildAt(a)
                    if (child != null) {
                        // Translation is added because items being dragged or swiped are moved by
                        // translation, not by layout.
                        val tx = child.translationX
                        val ty = child.translationY
                        if (child is ConstraintLayout) {
                            if (x >= child.left + tx && x <= child.right + tx + closeSize
                                && y >= child.top + ty - closeSize && y <= child.bottom + ty
                            ) {
                                child.findViewById<ImageView>(R.id.close).getDrawingRect(closeBounds)
                                // Places the close bounds across the child's top-right corner. For
                                // example, with right = 300, top = 10, no translation and a close
                                // width of 40, the rect starts at (280, -10). The width is used
                                // for both axes.
                                val cx = (child.right + tx - closeBounds.width() / 2f).toInt()
                                val cy = (child.top + ty - closeBounds.width() / 2f).toInt()
                                closeBounds.offset(cx, cy)

                                if (child.findViewById<ImageView>(R.id.close).isVisible && closeBounds.contains(
                                        x,
                                        y
                                    )
                                ) {
                                    child.findViewById<ImageView>(R.id.close).callOnClick()
                                    return true
                                } else if (x >= child.left + tx && x <= child.right + tx && y >= child.top + ty && y <= child.bottom + ty) {
                                    return super.onSingleTapConfirmed(event)
                                }
                            }
                        }
                    }
                }
                toggleAdapter()
            }
            return super.onSingleTapConfirmed(event)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getFlingDetector().register(this)
        // The fling detector is told about each fling. Returning false lets the RecyclerView still
        // run its normal fling.
        onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                getFlingDetector().onFling()
                return false
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        getFlingDetector().unregister()
        // The listener set in onAttachedToWindow is cleared, so a re-attach installs a fresh one.
        onFlingListener = null
    }

    var moveListener: ((Int, Int) -> Unit)? = null
    var removeListener: ((Int) -> Unit)? = null
    var toggleListener: (() -> Unit)? = null
}
