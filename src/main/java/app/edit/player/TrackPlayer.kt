/*
 * Plays the audio at trackProperty.uri, and setMedia in init prepares it paused as soon as the
 * player is built. multiplySpeed scales speed, which scales the reported duration.
 */
package app.edit.player

import android.content.Context
import android.net.Uri
import com.lordevio.ui.edit.player.property.TrackProperty
import com.google.android.exoplayer2.source.MediaSource

class TrackPlayer(context: Context, val trackProperty: TrackProperty) : BasePlayer<Uri>(context) {

    init {
        setMedia(trackProperty.uri)
    }

    fun multiplySpeed(factor: Float) {
        speed = speed * factor
    }

    override fun createMediaSource(): MediaSource? {
        return source?.let { source ->
            MediaSourceBuilder(context, appName, bandwidthMeter, source).createMediaSource2()
        }
    }
}
