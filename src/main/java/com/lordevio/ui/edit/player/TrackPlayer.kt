/*
 * Plays one track's Uri; init sets source, which through SimplePlayer prepares the media at once.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.net.Uri
import com.lordevio.ui.edit.player.property.TrackProperty
import com.google.android.exoplayer2.source.MediaSource

class TrackPlayer constructor(context: Context, val track: TrackProperty) : SimplePlayer<Uri>(context) {

    init {
        source = track.uri
    }

    fun cutTrack(factor: Float) {
        // The factor compounds: two calls with 0.5 leave cutFactor at 0.25.
        cutFactor *= factor
    }

    override fun createFactory(): MediaSource? = source?.let { uri ->
        ImplMediaSourceFactory(context, agent, bandwidthMeter, uri).createMediaSource()
    }
}
