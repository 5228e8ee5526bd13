/*
 * Trimming panel built on BaseAudioView. After the base bind sets up a TrackPlayer, it loads the
 * track's audio into a CutAudioRangeView and sets that view's scale and selection from the
 * TrackProperty. Dragging the position marker seeks the player. The onVolumeChanged override moves
 * the range view's progress marker and shows the player position as time. It also sends playback
 * back to the selection start once the value leaves the range. start and end are read back from
 * the range view.
 */
package com.lordevio.ui.tools.widget.audio.cut

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import base.BaseAudioView
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.edit.player.SourcePlayer
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.widget.audio.CutAudioRangeView
import editor.video.motion.fast.slow.R
import app.editor.util.TimeFormatter
import kotlin.math.min

class AudioCutView : BaseAudioView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_audio_cut, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val trackCut get() = findViewById<CutAudioRangeView>(R.id.trackCut)!!
    private val tv_track_cut_second get() = findViewById<TextView>(R.id.tv_track_cut_second)!!


    @SuppressLint("SetTextI18n")
    override fun bind(context: Context, track: TrackProperty, player: BasePlayerView) {
        // The base bind supplies trackPlayer, which onVolumeChanged and the position listener
        // read.
        super.bind(context, track, player)

        trackCut.setAudioUri(track.uri)
        // The range runs from 0 to defaultScale / fadeIn. For example, defaultScale 2 and fadeIn 4
        // give a max of 0.5.
        trackCut.max = track.defaultScale / track.fadeIn
        trackCut.min = 0f
        trackCut.onRangeListener = this
        applyTrack(track)

        trackCut.setPositionListener { value -> trackPlayer?.seekTo(value) }
    }

    override fun onVolumeChanged(value: Float) {
        // Does nothing before bind, or whenever the base class has no player.
        val player = trackPlayer ?: return
        // A value down to 0.001 below the start does not trigger a seek. With a start of 0.2,
        // 0.1995 is kept and 0.198 seeks back.
        val prev = player.volume
        trackCut.setProgress(player.volume)
        tv_track_cut_second.text = TimeFormatter.formatDuration(player.currentPosition)
        // Jump back to the selection start once playback leaves the selected range
        if (prev < trackCut.getStart() - 0.001f || prev > trackCut.getEnd()) trackPlayer?.seekTo(trackCut.getStart())
    }

    /**
     * The start comes from fadeOut, and the length is (end - start) / fadeIn, capped at 1. With
     * fadeOut 0.1, start 0, end 2 and fadeIn 4, the end is 0.6. With fadeOut 0.8 it would be 1.3,
     * so it is capped to 1. The end is computed from getStart, so it uses the start the view
     * actually kept.
     */
    fun applyTrack(track: TrackProperty) {
        trackCut.setStart(track.fadeOut)
        trackCut.setEnd(min(trackCut.getStart() + (track.end - track.start) / track.fadeIn, 1f))
    }

    /**
     * Reflects user drags on the range view, not the TrackProperty passed to bind.
     */
    val end: Float
        get() = trackCut.getEnd()

    val start: Float
        get() = trackCut.getStart()

    override fun onStateChanged(
        state: SourcePlayer.PlaybackState,
        uri: Uri?,
        playWhenReady: Boolean
    ) = Unit

    override fun onError(exception: Exception?) = Unit
}
