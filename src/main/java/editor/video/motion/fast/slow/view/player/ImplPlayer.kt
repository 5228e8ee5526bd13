/*
 * Plays a video through a SimpleExoPlayer and keeps a SimpleAudioPlayer in step with it. Setting
 * source builds a media source and prepares the player paused. seek, play and pause drive both
 * players, and the audio seek is the video position in milliseconds divided by the audio duration,
 * plus audioOffset. updateProgress starts or pauses the audio only while the given fraction lies
 * inside leftApplyAudio..rightApplyAudio, and does nothing while isAudioPlayerOnly is set.
 * ExoPlayer events reach the class because it registers itself as the player's listener; state
 * changes are compared with the last reported pair before being passed to the registered
 * listeners.
 */
package editor.video.motion.fast.slow.view.player

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player.STATE_BUFFERING
import com.google.android.exoplayer2.Player.STATE_ENDED
import com.google.android.exoplayer2.Player.STATE_IDLE
import com.google.android.exoplayer2.Player.STATE_READY
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Util

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.view.utils.TimerHandler

import java.util.concurrent.CopyOnWriteArrayList

/**
 * ExoPlayer based video player with an attached audio player.
 */
@Suppress("unused")
class ImplPlayer(private val context: Context) : MyPlayer<SimpleExoPlayer, Uri> {

    /** Video used bandwidth meter. Internally it used to determine quality size of video. */
    private val bandwidthMeter = DefaultBandwidthMeter.Builder().build()

    /** Video media source. This is source (video/url) to play in player. */
    private var mediaSource: MediaSource? = null

    /**
     * Offset added to the audio player's seek fraction whenever the video seek is changed.
     * */
    var audioOffset = 0f

    /**
     * Inclusive bounds, as fractions of progress, of the range in which updateProgress lets the
     * audio play; both start at 0, so at first only progress exactly 0 qualifies.
     */
    var leftApplyAudio = 0f
    var rightApplyAudio = 0f

    val audioPlayer = SimpleAudioPlayer(context)

    /**
     * Effect range bounds set by updateEffect, starting at the full span 0 to 1.
     */
    var leftApplyEffect = 0f

    var rightApplyEffect = 1f
    val timer = TimerHandler(100)

    /** Player which playback video. */
    override val player: SimpleExoPlayer

    /**
     * Caches the last applied speed so that the speed setter skips rebuilding PlaybackParameters
     * for an unchanged value; it is seeded from the player in init.
     */
    private var tempSpeed = 1f


    init {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        // Create exoplayer instance and add player listener to it
        player = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(this.context), trackSelector)
        // Registering this object is what routes onPlayerStateChanged and onPlayerError into this
        // class.
        player.addListener(this)

        tempSpeed = player.playbackParameters.speed
    }

    /**
     * Stores the new offset and range, pauses, then realigns the audio. For example, video at 5000
     * ms, audio duration 20000 ms and offset 0.1 give an audio seek of 0.25 + 0.1 = 0.35.
     */
    fun update(audioOffset: Float, leftApplyAudio: Float, rightApplyAudio: Float) {
        this.audioOffset = audioOffset
        this.leftApplyAudio = leftApplyAudio
        this.rightApplyAudio = rightApplyAudio
        pause()
        if (!isAudioPlayerOnly) {
            audioPlayer.seek = (status.currentPosition / audioPlayer.status.duration.toFloat()) + audioOffset
        }
    }

    fun updateEffect(leftApplyEffect: Float, rightApplyEffect: Float) {
        this.leftApplyEffect = leftApplyEffect
        this.rightApplyEffect = rightApplyEffect
    }

    /**
     * With leftApplyAudio 0.2 and rightApplyAudio 0.6, progress 0.4 while the video plays starts
     * the audio if it is stopped, and progress 0.7 pauses it; inside the range the audio also
     * pauses when the video is not playing.
     */
    fun updateProgress(progress: Float) {
        val isVideoPlay = status.isPlaying
        val isPlayerPlay = audioPlayer.status.isPlaying

        if (!isAudioPlayerOnly) {
            if (progress >= leftApplyAudio && progress <= rightApplyAudio) {
                if (isVideoPlay) {
                    if (!isPlayerPlay) audioPlayer.play()
                } else {
                    if (isPlayerPlay) audioPlayer.pause()
                }
            } else {
                if (isPlayerPlay) audioPlayer.pause()
            }
        }

    }

    /** Updates video sources.*/
    private fun updateSources() {

        // Without a source nothing is prepared, and mediaSource keeps its previous value.
        if (source == null) return

        mediaSource = ImplMediaSourceFactory(context, agent, bandwidthMeter, source!!)
                .createMediaSource()

        player.prepare(mediaSource)
        // The new source loads but waits for play() instead of starting on its own.
        player.playWhenReady = false

    }

    override var seek: Float
        get() = player.currentPosition / player.duration.toFloat()
        set(value) {
            var seek = value
            // Clamps to 0..1, so 1.3 becomes 1 and seekTo receives the full duration.
            if (seek > 1) seek = 1f else if (seek < 0) seek = 0f
            val progress = (seek * player.duration).toLong()
            player.seekTo(progress)
            // The audio fraction is not clamped, so a positive audioOffset can push it past 1.
            audioPlayer.seek = (progress / audioPlayer.status.duration.toFloat()) + audioOffset
        }

    override var speed: Float
        get() = player.playbackParameters.speed
        set(value) {
            // Compares against the cached tempSpeed rather than the player's current speed; pitch
            // is carried over unchanged.
            if (tempSpeed != value) {
                tempSpeed = value
                player.playbackParameters = PlaybackParameters(value, player.playbackParameters.pitch)
            }
        }

    override fun play() {
        // Reassigning the current fraction re-seeks the audio to match the video before playback
        // starts.
        seek = seek
        player.playWhenReady = true
        // Clearing the flag fires isAudioPlayerOnlyChangeListener. It must come before
        // updateProgress, which does nothing while the flag is set.
        isAudioPlayerOnly = false
        updateProgress(status.currentPosition / status.duration.toFloat())
    }

    override fun resume() {
        player.playWhenReady = true
        audioPlayer.resume()
    }

    override fun pause() {
        player.playWhenReady = false
        // In audio-only mode the audio player keeps running while the video pauses.
        if (!isAudioPlayerOnly) audioPlayer.pause()
    }


    override fun stop() {
        player.release()
        audioPlayer.stop()
    }

    override fun onPlayerError(e: ExoPlaybackException?) {
        // Returns the renderer state to idle so that getPlaybackState reports ExoPlayer's own
        // state.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE
        listeners.forEach { it.onError(e) }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // ExoPlayer's arguments are ignored; both values are read again from the player.
        reportIfPlayerStateChanged()
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onSeekProcessed() {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
    }

    /**
     * Returns the state of the player as an state that can be exposed to clients of this class.
     */
    private fun getPlaybackState(): Int {
        val playbackState = player.playbackState
        // BUILDING always reports as BUFFERING, BUILT reports as BUFFERING only while ExoPlayer
        // says IDLE, and otherwise the raw state passes through.
        return if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING
                || (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playbackState == STATE_IDLE)) {
            // Once the renderers may have been built, it is possible that the internal release
            // completes without a change of state to STATE_IDLE. Therefore ExoPlayer's state must
            // be STATE_BUFFERING whilst renderers are being released.
            STATE_BUFFERING
        } else playbackState
    }

    /**
     * Notifies listeners when play-when-ready or the playback state has changed.
     */
    private fun reportIfPlayerStateChanged() {
        val playWhenReady = player.playWhenReady
        val playbackState = getPlaybackState()
        // Reports only when play-when-ready or the state differs from the last report; the initial
        // false and STATE_IDLE mean an idle, paused player is never reported.
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            val state = playerState(playbackState)
            // With no source no listener hears the change, yet the last-reported values still
            // update, so that change is not reported later.
            source?.also { onStateChanged(playWhenReady, it, state) }
            lastReportedPlayWhenReady = playWhenReady
            lastReportedPlaybackState = playbackState
        }
    }

    /**
     * Maps ExoPlayer's integer states onto MyPlayer.State; PREPARING and DISABLED are never
     * produced here.
     */
    private fun playerState(state: Int): MyPlayer.State =
            when (state) {
                STATE_IDLE -> MyPlayer.State.IDLE
                STATE_BUFFERING -> MyPlayer.State.BUFFERING
                STATE_READY -> MyPlayer.State.READY
                STATE_ENDED -> MyPlayer.State.ENDED
                else -> MyPlayer.State.UNKNOWN
            }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    /**
     * Each read builds a new object whose getters query the player live, so it is a view, not a
     * snapshot.
     */
    override val status: MyPlayer.PlayerStatus<Uri>
        get() = object : MyPlayer.PlayerStatus<Uri> {
            override val state: MyPlayer.State
                get() = playerState(getPlaybackState())
            override val isPlaying: Boolean
                get() = player.playWhenReady
            override val duration: Long
                get() {
                    val duration = player.duration
                    return when {
                        // Falls back to Media.duration when the player reports 0 and a source is
                        // set.
                        duration == 0L && source != null -> Media.duration(source!!)
                        else -> duration
                    }
                }
            override val currentPosition: Long
                get() = player.currentPosition
            override val playWhenReady: Boolean
                get() = player.playWhenReady
            // Uses the possibly substituted duration; a zero duration makes the float division
            // give NaN or infinity.
            override val progress: Float
                get() = this.currentPosition / this.duration.toFloat()
            override val source: Uri?
                get() = this@ImplPlayer.source
        }
    override val agent: String
        get() {

            val agent = Util.getUserAgent(context, context.getString(R.string.app_name))

            // Turns a null user agent into a NullPointerException instead of returning it.
            return agent ?: throw NullPointerException()

        }

    /**
     * forEach over a CopyOnWriteArrayList walks a snapshot, so listeners may add or remove
     * themselves during a callback.
     */
    private val listeners = CopyOnWriteArrayList<MyPlayer.Listener>()
    override var source: Uri? = null
        set(value) {
            // Assigning the same Uri does nothing, so re-preparing an unchanged source goes
            // through restore.
            if (field != value) {
                field = value
                updateSources()
            }
        }

    override fun addListener(listener: MyPlayer.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: MyPlayer.Listener) {
        listeners.remove(listener)
    }

    /** Last reported play when ready state. */
    private var lastReportedPlayWhenReady: Boolean = false

    /** Last reported playback state. */
    private var lastReportedPlaybackState: Int = STATE_IDLE

    /**
     * The current state of ExoPlayer's internal renderers, which is used by [getPlaybackState]
     * to decide the reported playback state.
     */
    private var rendererBuildingState: Int = RENDERER_BUILDING_STATE_IDLE

    private fun onStateChanged(playWhenReady: Boolean, source: Uri, playerState: MyPlayer.State) {
        listeners.forEach { it.onStateChanged(playerState, source, playWhenReady) }
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
    }

    override var volume: Float
        get() = player.volume
        set(value) {
            player.volume = value
        }

    override fun restore() {
        // Needs a media source built earlier; it rebuilds from the current source and rewinds to
        // the start.
        if (mediaSource != null) {
            updateSources()
            player.seekTo(0)
        }
    }

    /**
     * Renderer building states read by getPlaybackState.
     */
    companion object {
        private const val RENDERER_BUILDING_STATE_IDLE = 1
        private const val RENDERER_BUILDING_STATE_BUILDING = 2
        private const val RENDERER_BUILDING_STATE_BUILT = 3
    }

    var isAudioPlayerOnly = false
        get() = field
        set(value) {
            field = value
            // The listener fires on every assignment, even when the value is unchanged.
            isAudioPlayerOnlyChangeListener?.invoke(isAudioPlayerOnly)
        }

    var audio: Uri?
        get() = audioPlayer.source
        set(value) {
            audioPlayer.source = value
            // New audio follows the video's current play-when-ready state, and clearing the audio
            // pauses the audio player.
            if (value != null) {
                if (status.isPlaying) audioPlayer.play()
                else audioPlayer.pause()
            } else audioPlayer.pause()
        }

    var isAudioPlayerOnlyChangeListener: ((Boolean) -> Unit)? = null
}
