/*
 * Forwards each Logger level to FileLogger and writes nothing to logcat itself. debug goes through
 * tagged logging, warn through warnings, and error through throwable logging.
 */
package app.logging

import app.logging2.FileLogger

/**
 * Logger which forwards logs to [FileLogger].
 */
object LogcatLogger : Logger {
    override fun debug(tag: String, message: String) {
        FileLogger.logTagged(tag, message)
    }

    override fun warn(tag: String, message: String) {
        FileLogger.warn(tag, message)
    }

    /**
     * FileLogger takes the throwable before the message, the reverse of this method's parameter
     * order.
     */
    override fun error(tag: String, message: String, error: Throwable) {
        FileLogger.logThrowable(tag, error, message)
    }
}
