/*
 * Builds a progressive, single-file ExoPlayer MediaSource for one Uri.
 */
package app.edit.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class MediaSourceBuilder(
    private val context: Context,
    private val userAgent: String,
    private val bandwidthMeter: DefaultBandwidthMeter,
    private val uri: Uri
) {

    fun createMediaSource2(): MediaSource = with(uri) {
        // DefaultDataSourceFactory reads local, content and network URIs, sending userAgent on
        // HTTP requests and reporting transfers to bandwidthMeter.
        val factory = DefaultDataSourceFactory(context, userAgent, bandwidthMeter)

        ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(this))
    }
}
