package app.edit.player

import app.util.ErrorText
import pe.h0_2

class PlayerException(message: String) : Exception(message) {

    companion object {

        /**
         * Only e's stack trace survives, as text. e is not attached as the cause.
         */
        fun fromThrowable(e: Throwable): PlayerException =
            PlayerException("${h0_2.a} ${h0_2.b} ${h0_2.d}\n ${ErrorText.stackTrace(e)}")
    }
}
