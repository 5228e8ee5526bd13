/*
 * Wraps a throwable in an exception whose message holds the SDK level, device and model followed
 * by the full stack trace, for crash logging.
 */
package com.lordevio.ui.edit.player

import com.lordevio.core.extensions.stackToString
import com.google.android.exoplayer2.util.Util

class PlayerException(message: String) : Exception(message) {

    companion object {

        fun createForLog(e: Throwable): PlayerException {
            return PlayerException("${Util.SDK_INT} ${Util.DEVICE} ${Util.MODEL}\n ${e.stackToString()}")
        }
    }
}
