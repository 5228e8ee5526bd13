/*
 * Singleton audio state reported for autoplay selections or finished downloads.
 */
package app.audio

object AudioReady : AudioState()
