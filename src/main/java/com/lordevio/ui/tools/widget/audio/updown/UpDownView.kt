/*
 * Hosts an UpDownRangeView with two toggle buttons and ties it to a track player so that playback
 * inside a fade window gets a volume ramp. bind links the range view to a track, seeks the player
 * to startTrack and starts loading the waveform. Later playback updates reach onProgress, which
 * maps the player's position into the range view's scale through startTrack and endTrack. Every
 * step looks the range view up again with findViewById instead of keeping a reference to it.
 */
package com.lordevio.ui.tools.widget.audio.updown

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.edit.player.TrackPlayer
import app.util.ViewUtils
import com.lordevio.core.extensions.withSchedulers
import waveform.WaveformLoader
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.edit.player.property.TrackProperty
import editor.video.motion.fast.slow.R
import base.BaseAudioView
import kotlin.math.min

class UpDownView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, style: Int = 0
) : BaseAudioView(context, attr, style) {

    var startTrack = 0f
    var endTrack = 0f

    init {
        inflate(context, R.layout.layout_up_down, this)
        findViewById<LinearLayout>(R.id.startVolumeButton)
            .setOnClickListener { toggleStartVolume(it) }
        findViewById<LinearLayout>(R.id.endVolumeButton)
            .setOnClickListener { toggleEndVolume(it) }
    }

    /**
     * Flips the start flag, whose setter fires hasCallback and redraws. If the range view is
     * missing, the flag is left alone, but playback still pauses and the icon still updates.
     */
    private fun toggleStartVolume(v: View) {
        findViewById<UpDownRangeView>(R.id.trackUpDown)?.hasStartVolume =
            !(findViewById<UpDownRangeView>(R.id.trackUpDown)?.hasStartVolume ?: true)
        updateStartIcon()
    }

    private fun toggleEndVolume(v: View) {
        findViewById<UpDownRangeView>(R.id.trackUpDown)?.hasEndVolume =
            !(findViewById<UpDownRangeView>(R.id.trackUpDown)?.hasEndVolume ?: true)
        updateEndIcon()
    }

    /**
     * Pauses playback, then shows the inverted down icon while the end fade is on, and the plain
     * icon when it is off or the range view is absent; updateStartIcon does the same for the up
     * icon.
     */
    private fun updateEndIcon() {
        trackPlayer?.setPlayWhenReady(false)
        findViewById<UpDownRangeView>(R.id.trackUpDown)?.let {
            if (it.hasEndVolume) {
                ViewUtils.setImageResource(
                    findViewById<AppCompatImageView>(R.id.picDown),
                    R.drawable.ic_music_down_invert
                )
            } else {
                ViewUtils.setImageResource(
                    findViewById<AppCompatImageView>(R.id.picDown), R.drawable.ic_music_down
                )
            }
        } ?: ViewUtils.setImageResource(
            findViewById<AppCompatImageView>(R.id.picDown), R.drawable.ic_music_down
        )
    }

    private fun updateStartIcon() {
        trackPlayer?.setPlayWhenReady(false)
        findViewById<UpDownRangeView>(R.id.trackUpDown)?.let {
            if (it.hasStartVolume) {
                ViewUtils.setImageResource(
                    findViewById<AppCompatImageView>(R.id.picUp), R.drawable.ic_music_up_invert
                )
            } else {
                ViewUtils.setImageResource(
                    findViewById<AppCompatImageView>(R.id.picUp), R.drawable.ic_music_up
                )
            }
        } ?: ViewUtils.setImageResource(
            findViewById<AppCompatImageView>(R.id.picUp), R.drawable.ic_music_up
        )
    }

    @SuppressLint("SetTextI18n")
    override fun bind(context: Context, track: TrackProperty, player: BasePlayerView) {
        super.bind(context, track, player)
        // Inside apply, min and max belong to the range view, while startTrack, endTrack and the
        // icon updates resolve to this UpDownView.
        findViewById<UpDownRangeView>(R.id.trackUpDown).apply {
            uri = track.uri
            min = 0f
            max = 0.45f
            startTrack = track.fadeOut
            // Adds the track length divided by fadeIn to startTrack and caps the result at 1; e.g.
            // fadeOut 0.2, start 0.1, end 0.5 and fadeIn 2 give 0.2 + 0.4 / 2 = 0.4.
            endTrack = min(track.fadeOut + (track.end - track.start) / track.fadeIn, 1f)
            onRangeListener = this@UpDownView
            updateStartIcon()
            updateEndIcon()
            setProgress(0f)
        }
        trackPlayer?.seekTo(startTrack)
        // Invalidates this container when the waveform load finishes.
        WaveformLoader.load(context, track.uri) { invalidate() }.withSchedulers().subscribe()
        findViewById<UpDownRangeView>(R.id.trackUpDown).setOnProgressListener {
            trackPlayer?.seekTo(it)
        }
    }

    override fun onProgress(progress: Float) {
        // Does nothing until a player is attached. When lastChange is 0, the window comes from
        // getStart() and getEnd() and the volume rises. Otherwise it comes from index 1 and the
        // volume falls.
        val trackPlayer = trackPlayer ?: return
        val progressOnTrack = toTrackFraction(trackPlayer)
        findViewById<UpDownRangeView>(R.id.trackUpDown).setProgress(progressOnTrack)
        // Rising ramp: a window end of 0.2 and a position of 0.1 give volume 0.5. A position
        // outside the window seeks to 0.001 past startTrack.
        if (findViewById<UpDownRangeView>(R.id.trackUpDown)!!.lastChange == 0) {
            if (progressOnTrack < findViewById<UpDownRangeView>(R.id.trackUpDown).getStart() || progressOnTrack > findViewById<UpDownRangeView>(R.id.trackUpDown).getEnd()) {
                // Out of Range
                trackPlayer.seekTo(startTrack + 0.001f)
            } else {
                // In Range
                this.trackPlayer?.setVolume(progressOnTrack / findViewById<UpDownRangeView>(R.id.trackUpDown).getEnd())
            }
        } else {
            // Falling ramp: start 0.8, end 1 and position 0.9 give 1 - 0.1 / 0.2 = 0.5. Outside
            // the window, the seek maps the window start into track time; e.g. startTrack 0.2,
            // endTrack 0.6 and start 0.5 give 0.401.
            if (progressOnTrack < findViewById<UpDownRangeView>(R.id.trackUpDown).getStart(1) || progressOnTrack > findViewById<UpDownRangeView>(
                    R.id.trackUpDown
                )!!.getEnd(
                    1
                )
            ) {
                // Out of Range
                trackPlayer.seekTo(
                    startTrack + (endTrack - startTrack) * findViewById<UpDownRangeView>(R.id.trackUpDown).getStart(
                        1
                    ) + 0.001f
                )
            } else {
                // In Range
                this.trackPlayer?.setVolume(
                    1f - (progressOnTrack - findViewById<UpDownRangeView>(R.id.trackUpDown).getStart(
                        1
                    )) / (
                            findViewById<UpDownRangeView>(R.id.trackUpDown).getEnd(
                                1
                            ) - findViewById<UpDownRangeView>(
                                R.id.trackUpDown
                            )!!.getStart(
                                1
                            )
                            )
                )
            }
        }
    }

    fun applyTrackVolumes(track: TrackProperty) {
        // Passes track.speed and track.pitch as the start and end values, where 0 and 1 switch the
        // fades off.
        findViewById<UpDownRangeView>(R.id.trackUpDown).setVolumes(track.speed, track.pitch)
    }

    /**
     * Maps player.volume into the range view's scale; e.g. startTrack 0.2, endTrack 0.6 and volume
     * 0.4 give 0.5.
     */
    fun toTrackFraction(player: TrackPlayer): Float = (player.volume - startTrack) / (endTrack - startTrack)
    /**
     * Reads the range view's fade edges, which are 0 and 1 while the fades are off.
     */
    fun getFadeIn(): Float = findViewById<UpDownRangeView>(R.id.trackUpDown).fadeIn
    fun getFadeOut(): Float = findViewById<UpDownRangeView>(R.id.trackUpDown).fadeOut
    override fun onError(error: Exception?) {

    }

}
