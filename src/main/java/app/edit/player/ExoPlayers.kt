package app.edit.player

import android.content.Context
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

/**
 * Builds the ExoPlayer every player of the editor uses: default renderers and load control,
 * adaptive track selection and the caller's bandwidth meter.
 */
fun newExoPlayer(context: Context, bandwidthMeter: DefaultBandwidthMeter): SimpleExoPlayer =
    SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context))
        .setTrackSelector(DefaultTrackSelector(context, AdaptiveTrackSelection.Factory()))
        .setLoadControl(DefaultLoadControl())
        .setBandwidthMeter(bandwidthMeter)
        .build()
