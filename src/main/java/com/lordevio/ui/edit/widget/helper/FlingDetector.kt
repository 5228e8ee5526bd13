/*
 * Detects the end of a fling by reading a delegate's scroll offset every 200 ms on the handler's
 * thread until two reads match. Register a delegate, then call onFling when a fling begins.
 * unregister drops the delegate and any pending check.
 */
package com.lordevio.ui.edit.widget.helper

import android.os.Handler
import android.os.Message

class FlingDetector : Handler() {
    private var flingDelegate: OnFlingDelegate? = null
    private var previousOffset = 0

    override fun handleMessage(msg: Message) {
        if (msg.what == MSG_CHECK_FLING) {
            val delegate = flingDelegate ?: return
            val scrollOffset = delegate.getScrollOffset()

            // Equal reads 200 ms apart mean scrolling stopped. previousOffset is never reset, so
            // the first check compares with the last offset from any earlier fling.
            if (previousOffset == scrollOffset){
                delegate.onFlingStopped()
                removeMessages(MSG_CHECK_FLING)
            } else {
                previousOffset = scrollOffset
                sendMessage()
            }
        }
    }

    private fun sendMessage() {
        // Removing first restarts the wait, so repeated onFling calls leave a single pending
        // check.
        removeMessages(MSG_CHECK_FLING)
        if (!hasMessages(MSG_CHECK_FLING)) {
            sendMessageDelayed(obtainMessage(MSG_CHECK_FLING), DELAY_MILLIS)
        }
    }

    fun onFling() {
        flingDelegate?.run {
            onFlingStarted()
            sendMessage()
        }
    }


    fun register(delegate: OnFlingDelegate) {
        flingDelegate = delegate
    }

    fun unregister() {
        flingDelegate = null
        removeMessages(MSG_CHECK_FLING)
    }

    companion object {
        private const val MSG_CHECK_FLING = 1024
        private const val DELAY_MILLIS = 200L
    }

    interface OnFlingDelegate {
        fun onFlingStarted()
        fun onFlingStopped()
        fun getScrollOffset(): Int
    }
}
