/*
 * Builds a progressive media source for one fixed uri, reading it through a default data source
 * factory that sends the given user agent and reports transfers to the bandwidth meter.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class ImplMediaSourceFactory(
        private val context: Context,
        private val agent: String,
        private val bandwidthMeter: DefaultBandwidthMeter,
        private val uri: Uri) {

    /**
     * A new data source factory is created on every call.
     */
    fun createMediaSource(): MediaSource {
        return ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, agent, bandwidthMeter))
                .createMediaSource(MediaItem.fromUri(uri))
    }
}
