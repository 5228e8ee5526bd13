/*
 * Singleton audio state reported when no download is running or finished.
 */
package app.audio

object AudioIdle : AudioState()
