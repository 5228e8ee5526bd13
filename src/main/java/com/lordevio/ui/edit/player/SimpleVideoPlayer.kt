/*
 * Plays a single video given by a Uri; with no source set, createFactory returns null and no new
 * media is prepared.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource

class SimpleVideoPlayer(context: Context) : SimplePlayer<Uri>(context) {

    override fun createFactory(): MediaSource? = source?.let { uri ->
        ImplMediaSourceFactory(context, agent, bandwidthMeter, uri).createMediaSource()
    }
}
