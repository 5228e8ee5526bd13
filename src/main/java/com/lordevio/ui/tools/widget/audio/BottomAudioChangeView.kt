/*
 * Runs a bottom sheet for editing one audio track, with a main menu and three editors for volume,
 * fade (UpDownView) and cut. bindTrack must run first: it pauses the main player, creates a
 * TrackPlayer for the track, expands the sheet and loads the track's values into every editor.
 * setNewState hides everything and shows only the part for the new state. exitState releases the
 * current editor and returns to MAIN, or collapses the sheet when already in MAIN. On close or on
 * back/cancel, notifyAudioChanged turns the editors' values into one onTrackChanged callback.
 */
package com.lordevio.ui.tools.widget.audio

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import audioedit.AudioEditingListener
import audioedit.AudioState
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.widget.audio.cut.AudioCutView
import com.lordevio.ui.tools.widget.audio.updown.UpDownView
import editor.video.motion.fast.slow.R
import app.edit.player.TrackPlayer
import app.util.ViewUtils.hide
import app.util.ViewUtils.show
import kotlin.math.min

class BottomAudioChangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attrs, defStyleAttr) {

    var trackPlayer: TrackPlayer? = null
    var playerView: BasePlayerView? = null

    /**
     * Set by bindTrack. Editor states and refreshEditors dereference it with !!, so they must not
     * run before a track is bound.
     */
    var property: TrackProperty? = null
    var state = AudioState.MAIN
    var audioEditingListener: AudioEditingListener? = null

    init {
        inflate(context, R.layout.layout_change_music, this)

        findViewById<Flow>(R.id.flowStateVolume).setOnClickListener {
            setNewState(AudioState.VOLUME)
        }

        findViewById<Flow>(R.id.flowUpDown).setOnClickListener {
            setNewState(AudioState.UP_DOWN)
        }

        findViewById<Flow>(R.id.flowAudioCut).setOnClickListener {
            setNewState(AudioState.CUT)
        }

        // Reports the deletion even if no track is bound (property may be null), then collapses
        // the sheet.
        findViewById<ImageView>(R.id.btnChangeAudio).setOnClickListener {
            audioEditingListener?.onTrackDeleted(property)
            collapse()
        }

        // Cancel and back behave the same: both leave the current state and report changes.
        findViewById<ImageView>(R.id.btnChangeCancel).setOnClickListener {
            exitState(true)
        }

        findViewById<ImageView>(R.id.btnChangeBack).setOnClickListener {
            exitState(true)
        }
    }

    /**
     * Uses the non-notifying exitState so the listener hears only one report. MAIN is skipped
     * because exitState would call collapse again on an already closed sheet.
     */
    override fun onClosed() {
        super.onClosed()
        if (state != AudioState.MAIN) {
            exitState()
        }
        notifyAudioChanged()
    }

    fun stopTrackPlayer() {
        trackPlayer?.pausePlayback()
    }

    fun resetEditors() {
        findViewById<AudioCutView>(R.id.audioCutView).release()
        findViewById<UpDownView>(R.id.upDownView).release()
        findViewById<VolumeView>(R.id.volumeView).release()
    }

    /**
     * Starts by hiding every state-specific view so exactly one set is visible afterwards. The
     * back button is left as it was, so after returning from an editor it stays visible and the
     * next back press reaches exitState's MAIN branch.
     */
    fun setNewState(newState: AudioState) {
        val prevState = state
        state = newState

        hide(findViewById<VolumeView>(R.id.volumeView))
        hide(findViewById<Flow>(R.id.flowMain))
        hide(findViewById<UpDownView>(R.id.upDownView))
        hide(findViewById<AudioCutView>(R.id.audioCutView))
        hide(findViewById<ImageView>(R.id.btnChangeAudio))

        when (state) {
            AudioState.MAIN -> {
                show(findViewById<Flow>(R.id.flowMain))
                show(findViewById<ImageView>(R.id.btnChangeAudio))

                // Only a MAIN-to-MAIN switch hides the back button here.
                if (prevState == state) {
                    hide(findViewById<ImageView>(R.id.btnChangeBack))
                }
                findViewById<TextView>(R.id.textToolTitle).text = property?.name.orEmpty()
            }

            AudioState.VOLUME -> {
                findViewById<VolumeView>(R.id.volumeView).bind(context, property!!, playerView!!)
                show(findViewById<VolumeView>(R.id.volumeView))
                show(findViewById<ImageView>(R.id.btnChangeBack))

                findViewById<TextView>(R.id.textToolTitle).text = "Громкость"
            }

            AudioState.UP_DOWN -> {
                findViewById<UpDownView>(R.id.upDownView).bind(context, property!!, playerView!!)
                show(findViewById<UpDownView>(R.id.upDownView))
                show(findViewById<ImageView>(R.id.btnChangeBack))

                findViewById<TextView>(R.id.textToolTitle).text = "Возникание"
            }

            AudioState.CUT -> {
                findViewById<AudioCutView>(R.id.audioCutView).bind(context, property!!, playerView!!)
                show(findViewById<AudioCutView>(R.id.audioCutView))
                show(findViewById<ImageView>(R.id.btnChangeBack))

                findViewById<TextView>(R.id.textToolTitle).text = "Обрезка"
            }
        }
    }

    // Reports the edited values to the listener unless nothing differs from the track.
    fun notifyAudioChanged() {
        // The track comes through trackPlayer, so nothing is reported until bindTrack has created
        // one.
        val property = trackPlayer?.trackProperty
        val volume =
            findViewById<VolumeView>(R.id.volumeView).volume
        if (property == null) return

        val start = property.start
        val newStart = property.start
        val cut =
            findViewById<AudioCutView>(R.id.audioCutView)
        // Example: start 0.2, cut from 0.3 to 0.8 and property.fadeIn 1 give 0.2 + 0.5 × 1 = 0.7;
        // any sum above 1 is capped at 1.
        val end =
            min(newStart + (cut.end - cut.start) * property.fadeIn, 1f)
        val fadeIn = cut.start

        val upDownView = findViewById<UpDownView>(R.id.upDownView)

        // Exact float comparisons over six fields; if any one differs, every value is sent
        // together.
        val noChanges = start == property.start && end == property.end && fadeIn == property.fadeOut && volume == property.volume
                && upDownView.getFadeIn() == property.speed && upDownView.getFadeOut() == property.pitch

        if (noChanges) return

        audioEditingListener?.onTrackChanged(property, start, end, fadeIn, volume, upDownView.getFadeIn(), upDownView.getFadeOut())
    }

    @SuppressLint("SetTextI18n")
    fun bindTrack(context: Context, track: TrackProperty, player: BasePlayerView) {
        // offTogglePlay is set and the main player is paused so the track can be previewed on its
        // own.
        playerView = player.apply {
            offTogglePlay = true
            this.player?.pause()
        }

        // Each bind creates a new TrackPlayer for the given track.
        trackPlayer = TrackPlayer(context, track)
        property = track

        findViewById<TextView>(R.id.textToolTitle).text = property?.name.orEmpty()

        expand()
        // Runs after expand so each editor starts from the newly bound track's values.
        refreshEditors()
    }

    fun refreshEditors() {
        findViewById<VolumeView>(R.id.volumeView).setVolume(property?.volume)
        findViewById<UpDownView>(R.id.upDownView).applyTrackVolumes(property!!)
        findViewById<AudioCutView>(R.id.audioCutView).applyTrack(property!!)
    }

    /**
     * In MAIN the sheet collapses and returns early, so doNotify has no effect there. From an
     * editor state the editor is released, MAIN is shown again, and changes are reported only when
     * doNotify is true.
     */
    fun exitState(doNotify: Boolean = false) {
        when (state) {
            AudioState.MAIN -> {
                hide(findViewById<ImageView>(R.id.btnChangeBack))
                collapse()
                return
            }
            AudioState.VOLUME -> {
                findViewById<VolumeView>(R.id.volumeView).release()
                setNewState(AudioState.MAIN)
            }
            AudioState.UP_DOWN -> {
                findViewById<UpDownView>(R.id.upDownView).release()
                setNewState(AudioState.MAIN)
            }
            AudioState.CUT -> {
                findViewById<AudioCutView>(R.id.audioCutView).release()
                setNewState(AudioState.MAIN)
            }
        }

        if (doNotify) {
            notifyAudioChanged()
        }
    }
}
