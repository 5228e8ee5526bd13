package app.logging

/**
 * Where the export pipeline writes its log lines.
 */
interface Logger {
    fun debug(tag: String, message: String)
    fun warn(tag: String, message: String)
    fun error(tag: String, message: String, error: Throwable)
}
