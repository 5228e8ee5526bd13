/*
 * A data source factory that can also build the media source it plays.
 */
package com.lordevio.ui.edit.player

import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

interface BaseMediaSourceFactory : DataSource.Factory {

    fun createMediaSource() : MediaSource
}
