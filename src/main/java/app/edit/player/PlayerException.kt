/*
 * Wraps a throwable's stack text in an exception message prefixed by SDK level, device and model.
 */
package app.edit.player

import com.google.android.exoplayer2.util.Util
import com.lordevio.core.extensions.stackToString

class PlayerException(message: String) : Exception(message) {

    companion object {

        fun fromThrowable(e: Throwable): PlayerException =
            PlayerException("${Util.SDK_INT} ${Util.DEVICE} ${Util.MODEL}\n ${e.stackToString()}")
    }
}
