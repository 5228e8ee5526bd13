/*
 * A RecyclerView that works as a seek bar. Its scroll offset maps to a playback position in
 * milliseconds through the frame list that subclasses supply. Drags are tracked through
 * scroll-state changes and flings through FlingDetector, and both are reported to seekListener and
 * offsetListener. Playback updates arriving in onPlaybackChange scroll the view to the matching
 * offset, except while the user drags or flings or while the lock is set. While locked, scrolls
 * report nothing.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import com.lordevio.ui.edit.player.OnPlaybackPositionListener
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.helper.FlingDetector
import com.lordevio.ui.edit.widget.model.FrameModelView
import com.lordevio.ui.edit.widget.model.offset
import com.lordevio.ui.edit.widget.model.positionMs
import com.lordevio.ui.edit.widget.model.width

abstract class BaseRecyclerSeekView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attributeSet, defStyle), FlingDetector.OnFlingDelegate, OnPlaybackPositionListener {
    private val flingDetector = FlingDetector()
    private var isLock = false
    private var isFling = false
    private var isDragging = false
    /**
     * Changed only through setMove. While true, it keeps the lock held after updateWithLock's
     * delay.
     */
    private var isMove = false

    var offsetListener: ((Int) -> Unit)? = null
    var seekListener: SeekListener? = null

    fun isLock() = isLock
    fun setLock(value: Boolean) {
        isLock = value
    }

    fun update(sourceComposite: SourceComposite) {
        updateAdapter(sourceComposite)
    }

    /**
     * Locks only when updateAdapter reports changed frames. After 150 ms it runs the action and
     * then releases the lock, unless a move is in progress; in that case the lock stays until
     * setLock(false).
     */
    fun updateWithLock(sourceComposite: SourceComposite, actionBeforeFinishLock: () -> Unit) {
        val areFramesUpdated = updateAdapter(sourceComposite)
        isLock = areFramesUpdated
        postDelayed({
            actionBeforeFinishLock()
            if (!isMove) isLock = false
        }, 150)
    }

    abstract fun offset(): Int
    abstract fun frames(): List<FrameModelView>?

    open fun updateAdapter(sourceComposite: SourceComposite): Boolean {
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        flingDetector.register(this)
        // Returning false leaves RecyclerView to run its own fling; the listener only notifies the
        // detector.
        setOnFlingListener(object : OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                flingDetector.onFling()
                return false
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        flingDetector.unregister()
        setOnFlingListener(null)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Fires onEndSeek on every change to idle, whatever state came before.
        if (state == RecyclerView.SCROLL_STATE_IDLE) endDragging()
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) startDragging()
    }

    fun endDragging() {
        isDragging = false
        seekListener?.onEndSeek()
    }

    fun startDragging() {
        // onStartSeek fires only on the first change into dragging.
        if (isDragging.not()) seekListener?.onStartSeek()
        isDragging = true
    }

    override fun onScrolled(dx: Int, dy: Int) {
        // Only drags and flings are reported, so scrolls made by seek(positionMs) stay silent.
        if (isDragging || isFling) {
            if (isLock.not()) {
                val offset = offset()
                offsetListener?.invoke(offset)
                seekListener?.onSeek(positionMs(offset))
            }
        }
    }

    fun seek(offset: Int) {
        // Switching the state to dragging and back runs the same start, seek and end callbacks as
        // a user drag, so this jump reaches seekListener.
        scrollState = RecyclerView.SCROLL_STATE_DRAGGING
        smoothScrollTo(offset, 0)
        scrollState = RecyclerView.SCROLL_STATE_IDLE
    }

    fun positionMs(): Long = positionMs(offset())
    fun positionMs(offset: Int): Long = frames().positionMs(offset)
    private fun offset(positionMs: Long): Int = frames().offset(positionMs)

    protected fun getFlingDetector(): FlingDetector = flingDetector

    protected fun isFling(): Boolean = isFling

    protected fun setFling(fling: Boolean) {
        isFling = fling
    }

    protected fun isDragging(): Boolean = isDragging

    protected fun setDragging(dragging: Boolean) {
        isDragging = dragging
    }

    protected fun isMove(): Boolean = isMove

    protected fun setMove(move: Boolean) {
        isMove = move
    }

    /**
     * Not animated: it makes a single relative scroll from the current offset.
     */
    private fun smoothScrollTo(x: Int, y: Int) {
        scrollBy(x - offset(), 0)
    }

    /**
     * Turns an absolute x into a relative scroll and ignores y. For example, at offset 300,
     * scrollTo(500, 0) becomes scrollBy(200, 0).
     */
    override fun scrollTo(x: Int, y: Int) {
        scrollBy(x - offset(), 0)
    }

    fun scrollBy(offset: Float) {
        scrollBy(offset.toInt(), 0)
    }

    fun seek(positionMs: Long) {
        val currentOffset = offset()
        val newOffset = offset(positionMs)
        // If the position maps to the current offset, nothing scrolls.
        if (currentOffset == newOffset) return
        scrollBy(newOffset - currentOffset, 0)
    }

    override fun onPlaybackChange(positionMs: Long) {
        // While the user controls the scroll, the playback position does not move the view.
        if (isLock) return
        if (isDragging || isFling) return
        seek(positionMs)
    }

    override fun getScrollOffset(): Int {
        return offset()
    }

    override fun onFlingStarted() {
        isFling = true
    }

    override fun onFlingStopped() {
        // The resting position is reported before isFling clears.
        seekListener?.onSeek(positionMs())
        isFling = false
    }

    fun contentWidth(): Int = frames().width()
}
