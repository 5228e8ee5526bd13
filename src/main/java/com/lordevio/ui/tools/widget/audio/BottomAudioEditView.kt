/*
 * Shows a bottom panel for trimming one audio track and setting its volume, using a private
 * TrackPlayer while the main EditPlayer is locked. bindTrack must run first. It locks the edit
 * player, releases its session, builds the TrackPlayer, fills the range view and the volume bar,
 * and registers this view as an observer. Player progress moves the cursor and loops playback back
 * to the start of the selection. When the panel hides, the edited range and volume go to
 * trackChangeCallback if any of them differs from the track, and then detachPlayer undoes the
 * binding.
 */
package com.lordevio.ui.tools.widget.audio

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import app.common.util.time.format
import com.lordevio.ui.edit.player.EditPlayer
import com.lordevio.ui.edit.player.PlayerEvents
import com.lordevio.ui.edit.player.PlayerListener
import com.lordevio.ui.edit.player.TrackPlayer
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.widget.range.RangeView
import com.lordevio.ui.tools.widget.bottom.BottomView
import editor.video.motion.fast.slow.R
import kotlinx.android.synthetic.main.v2_layout_tools_cut_audio.view.*
import kotlin.math.ceil

class BottomAudioEditView(
    context: Context,
    attrs: AttributeSet?
) : BottomView(context, attrs, 0),
    PlayerEvents.Listener<Uri>,
    PlayerListener.Observer,
    RangeView.RangeListener,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Playing state saved by pausePlayback and restored by resumePlayback; it stays false until a
     * pause has run.
     */
    private var wasPlaying = false
    private var trackPlayer: TrackPlayer? = null
    private var editPlayer: EditPlayer? = null
    /**
     * Receives the track with its new start offset, end offset, start fraction and volume when the
     * panel hides after edits; while null, those edits are dropped.
     */
    private var trackChangeCallback: ((property: TrackProperty, startOffset: Float, endOffset: Float, startFraction: Float, volume: Float) -> Unit)? =
        null

    init {
        View.inflate(context, R.layout.v2_layout_tools_cut_audio, this)
        trackClose.setOnClickListener { hide() }
        // Toggles the track player, and does nothing before bindTrack or after detachPlayer
        // because the player is null then.
        trackPlay.setOnClickListener {
            val trackPlayer = trackPlayer ?: return@setOnClickListener
            trackPlayer.playing = !trackPlayer.isPlaying
        }
    }

    override fun resumePlayback() {
        trackPlayer?.playing = wasPlaying
    }

    /**
     * Records the state before stopping, so a later resumePlayback restarts playback only if it
     * was playing.
     */
    override fun pausePlayback() {
        wasPlaying = trackPlayer?.isPlaying ?: false
        trackPlayer?.playing = false
    }

    /**
     * Keeps playback inside the selection: with start 0.2, end 0.6 and position 0.65, the player
     * seeks back to 0.2.
     */
    override fun onProgress(playbackTime: Float) {
        val trackPlayer = trackPlayer ?: return
        val fraction = trackPlayer.position
        trackCut.setProgress(trackPlayer.position)
        trackTime.text = trackPlayer.playbackTime.format()
        if (fraction < trackCut.startFraction() || fraction > trackCut.endFraction()) {
            trackPlayer.seekTo(trackCut.startFraction())
        }
    }

    override fun onStateChanged(state: PlayerEvents.State, output: Uri?, isPlaying: Boolean) {
        trackPlay.setImageResource(
            if (isPlaying) R.drawable.v2_player_ic_pause
            else R.drawable.v2_player_ic_play
        )
    }

    override fun onRangeChanged(startPixels: Float, endPixels: Float) {
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Maps progress linearly, so progress 50 sets volume 0.5, whether or not the change came
        // from the user.
        trackPlayer?.volume = progress / 100f
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
    }

    override fun onStopTrackingTouch(p0: SeekBar?) {
    }

    override fun onHide() {
        super.onHide()
        val track = trackPlayer?.track
        val volume = trackPlayer?.volume

        if (track != null && volume != null) {
            val startOffset = track.startOffset
            // Adds the selection length, in track-duration units, to the start offset and caps it
            // at 1; start offset 0, fractions 0.2 to 0.5 and duration 2 give 0.6.
            val endOffset =
                (startOffset + trackCut.run { (endFraction() - startFraction()) } * track.duration)
                    .coerceAtMost(1f)
            val startFraction = trackCut.startFraction()

            // The callback only fires when the range or the volume was edited
            if ((startOffset != track.startOffset ||
                        endOffset != track.endOffset ||
                        startFraction != track.startFraction ||
                        volume != track.volume)
            ) {
                trackChangeCallback?.invoke(
                    track,
                    startOffset,
                    endOffset,
                    startFraction,
                    volume
                )
            }
        }
        // Runs even when nothing changed or no track is bound, so the edit player is unlocked on
        // every hide.
        detachPlayer()
    }

    override fun onError(ex: Exception?) {
    }

    override fun onShow() {
        super.onShow()
    }

    @SuppressLint("SetTextI18n")
    fun bindTrack(context: Context, track: TrackProperty, editPlayer: EditPlayer) {
        this.editPlayer = editPlayer

        // Edit playback stays locked while this panel owns the audio; detachPlayer unlocks it.
        editPlayer.lockPlayback(true)
        this.editPlayer?.session?.release()

        trackPlayer = TrackPlayer(context, track)
        trackPlayer?.attach(this)
        this.editPlayer?.session?.listener?.addObserver(this)

        show()
        trackCut.setAudioUri(track.uri)
        trackName.text = track.title

        trackVolume.progress = ceil(track.volume).toInt()

        // The first end fraction adds the trimmed length to the start: start fraction 0.1, offsets
        // 2 and 5 and duration 10 give 0.4, capped at 1.
        trackCut.apply {
            setDurationScale(1f * track.sourceStart / track.duration)
            setMinFraction(0f)
            setStartFraction(track.startFraction)
            setEndFraction((startFraction() + (track.endOffset - track.startOffset) / track.duration).coerceAtMost(
                1f
            ))
            setRangeListener(this@BottomAudioEditView)
        }

        // Duration is read from the audio source itself, 0 when it cannot be read
        val uri = track.uri
        val retriever = MediaMetadataRetriever()
        val duration = if (uri != null) {
            var result = 0L
            // Any failure while reading leaves result at 0, and the retriever is released in every
            // case.
            try {
                retriever.setDataSource(context, uri)
                result = com.applovin.sdk.a.t(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION)
            } catch (e: Exception) {
            } finally {
                retriever.release()
            }
            result
        } else {
            0L
        }
        if (duration != 0L) {
            trackDuration.text = "/ ${duration.format()}"
        } else {
            trackDuration.text = " / -:--.-"
        }
        // A tap on the range view seeks the track player to the tapped fraction.
        trackCut.setPositionListener { position ->
            trackPlayer?.seekTo(position)
        }

        trackVolume.progress = (track.volume * 100).toInt()
        trackVolume.setOnSeekBarChangeListener(this)
    }

    /**
     * Reverses bindTrack; clearing trackPlayer makes later progress and play callbacks return
     * early.
     */
    fun detachPlayer() {
        editPlayer?.lockPlayback(false)
        trackPlayer?.release()
        trackPlayer?.removeListener(this)
        trackPlayer = null
        editPlayer?.session?.listener?.removeObserver(this)
    }

    fun getTrackPlayer() = trackPlayer

    fun setTrackChangeCallback(trackChangeCallback: ((property: TrackProperty, startOffset: Float, endOffset: Float, startFraction: Float, volume: Float) -> Unit)?) {
        this.trackChangeCallback = trackChangeCallback
    }
}
