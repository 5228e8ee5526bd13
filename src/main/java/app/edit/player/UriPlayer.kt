/*
 * Plays whatever Uri is passed to setMedia as a progressive media source; without one, nothing is
 * prepared.
 */
package app.edit.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource

class UriPlayer(context: Context) : BasePlayer<Uri>(context) {

    override fun createMediaSource(): MediaSource? {
        return source?.let { source ->
            MediaSourceBuilder(context, appName, bandwidthMeter, source).createMediaSource2()
        }
    }
}
