/*
 * Detects the end of a scroll by polling an offset. Each poll() reports onScrolled and restarts a
 * 200 ms check. A check that finds the offset unchanged reports onScrollStopped. For example,
 * offsets 10, 40, 40 at successive checks report a stop at the third check.
 */
package ui.scroll

import android.os.Handler
import android.os.Message

/**
 * The no-argument Handler constructor binds to the calling thread's Looper.
 */
internal class ScrollPoller : Handler() {
    /**
     * Not reset between scrolls. It starts at 0, so a first check reading 0 counts as stopped.
     */
    private var lastOffset = 0
    private var delegate: ScrollDelegate? = null

    fun poll() {
        delegate?.let { listener ->
            listener.onScrolled()
            scheduleCheck()
        }
    }

    private fun scheduleCheck() {
        // Replaces any pending check, so repeated polls push the deadline back.
        removeMessages(SCROLL_CODE)
        if (!hasMessages(SCROLL_CODE)) {
            sendMessageDelayed(obtainMessage(SCROLL_CODE), PERIOD)
        }
    }

    fun setDelegate(delegate: ScrollDelegate) {
        this.delegate = delegate
    }

    /**
     * After this, pending checks are dropped and any late message returns early.
     */
    fun detach() {
        delegate = null
        removeMessages(SCROLL_CODE)
    }

    // Scrolling counts as stopped once the offset is unchanged between two checks.
    override fun handleMessage(msg: Message) {
        if (msg.what == SCROLL_CODE) {
            val delegate: ScrollDelegate = delegate ?: return
            val offset = delegate.scrollOffset
            if (lastOffset == offset) {
                delegate.onScrollStopped()
                removeMessages(SCROLL_CODE)
                return
            }
            lastOffset = offset
            scheduleCheck()
        }
    }

    interface ScrollDelegate {
        fun onScrolled()

        fun onScrollStopped()

        val scrollOffset: Int
    }

    companion object {
        private const val SCROLL_CODE = 1024
        private const val PERIOD = 200L
    }
}
