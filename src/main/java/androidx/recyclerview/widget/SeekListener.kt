/*
 * Callbacks for the start, movement and end of a seek.
 */
package androidx.recyclerview.widget

interface SeekListener {
    fun onStartSeek()
    fun onEndSeek()
    fun onSeek(scrollPlaybackPositionMs: Long)
}
