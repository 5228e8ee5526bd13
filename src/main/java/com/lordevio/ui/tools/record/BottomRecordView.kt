/*
 * Bottom sheet that records an audio take against the video in playerView, then lets the user
 * replay it, scrub it, change its speed and hand it on. The RecordButton state drives the panel: a
 * main-button click is routed by that state to startRecording, stopRecording, playRecording or
 * pausePlayback, each of which sets the next state, and the state listener then shows or hides the
 * side icons. When the Recorder reports RECORDED, a TrackPlayer is built from its file, and the
 * player's callbacks move the timeline and the timer. The expected order is attachPlayerView, then
 * onOpened, which creates the Recorder; onClosed removes listeners and stops the ticker.
 */
package com.lordevio.ui.tools.record

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import app.edit.player.TrackPlayer
import app.edit.player.VolumeHandler
import app.editor.util.TimeFormatter
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.util.showToastRes
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.edit.player.SourcePlayer
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.record.RecordState.PLAYING
import com.lordevio.ui.tools.record.RecordState.PLAY_READY
import com.lordevio.ui.tools.record.RecordState.RECORDING
import com.lordevio.ui.tools.record.RecordState.RECORD_READY
import com.lordevio.ui.tools.record.timeline.RecordTimeline
import com.lordevio.ui.tools.record.timeline.TimelineScrollView
import editor.video.motion.fast.slow.R
import java.util.concurrent.TimeUnit

class BottomRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LazyBottomSheetView(context, attrs, defStyle),
    SourcePlayer.PlaybackListener<Uri>,
    VolumeHandler.VolumeListener {

    /**
     * Told recordPlay and recordStop around recording and playback, and addRecordedAudio on Done.
     */
    var recordPanelListener: RecordPanelListener? = null

    /**
     * Plays the finished take; null until the Recorder reports RECORDED, and null again after
     * releasePlayer.
     */
    var player: TrackPlayer? = null

    var playerView: BasePlayerView? = null

    /**
     * Assigned in observeRecorder from onOpened, so any use before the panel opens throws.
     */
    private lateinit var recorder: Recorder

    /**
     * Handle of the millisecond ticker; disposed when recording ends, goes idle or fails, and in
     * onClosed.
     */
    var timerDisposable: Disposable? = null
    /**
     * Video position in ms captured in attachPlayerView; the take is anchored there on the video.
     */
    var startMs = 0L
    /**
     * Video duration in ms; the divisor that turns a ms position into a fraction of the video.
     */
    var maxMs = 0L

    /**
     * Inflation must come first because every findViewById below looks up children of this layout;
     * setting stateListener replays RECORD_READY, so only Hide starts out visible.
     */
    init {
        inflate(context, R.layout.layout_panel_record, this)

        setupStateListener()
        findViewById<ImageView>(R.id.imageHide).setOnClickListener { onCloseClick() }
        findViewById<ImageView>(R.id.imageClear).setOnClickListener { onResetClick() }
        findViewById<RecordButton>(R.id.buttonRecord).setOnClickListener { onMainButtonClick() }
        findViewById<ImageView>(R.id.imageRecordSpeed).setOnClickListener { onTimelineClick() }
        findViewById<ImageView>(R.id.imageDone).setOnClickListener { onDoneClick() }
        findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).setScrollListener { seekPlayer(it) }
    }

    /**
     * Acts only in PLAYING, so calls from onStateChanged or onVolumeChanged in other states do
     * nothing; it pauses both the take and the video and unlocks scrolling.
     */
    private fun pausePlayback() {
        if (findViewById<RecordButton>(R.id.buttonRecord).state == PLAYING) {
            findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).setCanScroll(true)
            recordPanelListener?.recordStop()
            findViewById<RecordButton>(R.id.buttonRecord).state = PLAY_READY
            player?.pausePlayback()
            playerView?.player?.pause()
        }
    }

    /**
     * Returns to RECORD_READY: drops the TrackPlayer, moves the video back to startMs, clears the
     * recorder and both timelines, and zeroes the timer.
     */
    private fun resetRecording() {
        findViewById<RecordButton>(R.id.buttonRecord).state = RECORD_READY
        releasePlayer()
        playerView?.player?.seekTo(startMs)
        recorder.reset()
        findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).reset()
        findViewById<RecordTimeline>(R.id.timelineRecord).reset()
        findViewById<TextView>(R.id.textTimer)!!.text = TimeFormatter.formatDuration(0L)
    }

    /**
     * A new Recorder is made on each open. On RECORDED it builds a TrackPlayer from the output
     * file, or shows an error and resets if no file exists; the when below runs for every state.
     */
    private fun observeRecorder() {
        recorder = Recorder()
        recorder.stateListener = { state ->
            if (state == Recorder.State.RECORDED) {
                val uri = recorder.file?.let { Uri.fromFile(it) }
                if (uri != null) {
                    val property = TrackProperty.create(
                        context, uri, playerView!!.duration, 0f)
                    player = TrackPlayer(context, property)
                } else {
                    context.showToastRes(R.string.error_unknown)
                    resetRecording()
                }
            }
            when (state) {
                Recorder.State.RECORDING -> startTimer()
                Recorder.State.RECORDED,
                Recorder.State.IDLE,
                Recorder.State.ERROR -> timerDisposable?.dispose()
                else -> {}
            }
        }
    }

    /**
     * Scrolling is locked so the position cannot move mid-take; setting RECORDING hides every side
     * icon, since that state falls into the else branch of the state listener.
     */
    private fun startRecording() {
        recordPanelListener?.recordPlay()
        recorder.record(context)
        findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).setCanScroll(false)
        findViewById<RecordButton>(R.id.buttonRecord).state = RECORDING
    }

    /**
     * restart is true only when the video end listener calls this. Then recordStop is not
     * sent.
     */
    private fun stopRecording(restart: Boolean = true) {
        // The guard makes a second stop, for example a video end after a manual stop, do nothing.
        if (findViewById<RecordButton>(R.id.buttonRecord).state == RECORDING) {
            findViewById<RecordButton>(R.id.buttonRecord).state = PLAY_READY
            if (!restart) recordPanelListener?.recordStop()
            recorder.stop()
            findViewById<RecordTimeline>(R.id.timelineRecord).finishRecording()
            findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).setCanScroll(true)
            val player = player
            // Registers the panel for playback callbacks so that onStateChanged can pause at the
            // end of the take.
            player?.addListener(this)
        }
    }

    /**
     * percent is a fraction of the take. For example, with a 4000 ms timeline, percent 0.5,
     * startMs 2000 and maxMs 10000, pos is 2000, the video seeks to 4000/10000 = 0.4 and the timer
     * shows 2000 ms.
     */
    private fun seekPlayer(percent: Float) {
        player?.seekTo(percent)
        val pos = (findViewById<RecordTimeline>(R.id.timelineRecord).getDuration() * percent).toLong()
        playerView?.player?.seekTo((startMs + pos).toFloat() / maxMs)
        findViewById<TextView>(R.id.textTimer)!!.text = TimeFormatter.formatDuration(pos)
    }

    private fun startTimer() {
        // The interval ticks on io, while updateTimer runs on the main thread because it touches
        // views.
        timerDisposable = Observable.defer { createTimerSource() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateTimer() }
    }

    /**
     * Emits at once and then every millisecond; the subscriber ignores the emitted values.
     */
    private fun createTimerSource() =
        Observable
            .interval(0, 1, TimeUnit.MILLISECONDS)
            .timeInterval()

    /**
     * Elapsed time is the wall clock minus recorder.startTime, not a tick count, so ticks that
     * arrive late do not skew the display; each tick extends the timeline and adds one amplitude
     * sample at pos.
     */
    private fun updateTimer() {
        val now = System.currentTimeMillis()
        val pos = now - recorder.startTime
        findViewById<TextView>(R.id.textTimer).text =
            TimeFormatter.formatDuration(System.currentTimeMillis() - recorder.startTime)
        findViewById<RecordTimeline>(R.id.timelineRecord).setDuration(pos)
        val amp = recorder.currentAmplitude
        findViewById<RecordTimeline>(R.id.timelineRecord).addAmplitude(pos, amp)
    }

    private fun setupStateListener() {
        // Hides all four icons first, then shows the set for the new state, so no icon lingers
        // from a previous state.
        findViewById<RecordButton>(R.id.buttonRecord).stateListener = { state ->
            findViewById<ImageView>(R.id.imageHide).hide()
            findViewById<ImageView>(R.id.imageClear).hide()
            findViewById<ImageView>(R.id.imageRecordSpeed).hide()
            findViewById<ImageView>(R.id.imageDone).hide()
            when (state) {
                RECORD_READY -> {
                    findViewById<ImageView>(R.id.imageHide).show()
                }
                PLAY_READY -> {
                    findViewById<ImageView>(R.id.imageHide).show()
                    findViewById<ImageView>(R.id.imageClear).show()
                    findViewById<ImageView>(R.id.imageRecordSpeed).show()
                    findViewById<ImageView>(R.id.imageDone).show()
                }
                PLAYING -> {
                    findViewById<ImageView>(R.id.imageHide).show()
                    findViewById<ImageView>(R.id.imageDone).show()
                }
                else -> {}
            }
        }
    }

    private fun onCloseClick() {
        resetRecording()
        collapse()
    }

    private fun onResetClick() = resetRecording()

    /**
     * Each branch moves the button to its next state.
     */
    private fun onMainButtonClick() = when (findViewById<RecordButton>(R.id.buttonRecord).state) {
        RECORD_READY -> startRecording()
        RECORDING -> stopRecording(false)
        PLAY_READY -> playRecording()
        PLAYING -> pausePlayback()
        else -> Unit
    }

    /**
     * The scroll fraction is used as the speed; only values below 1 are applied, to both the track
     * and the timeline.
     */
    private fun onTimelineClick() {
        val speed = findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).scrollFraction()
        if (speed < 1f) {
            player?.multiplySpeed(speed)
            findViewById<RecordTimeline>(R.id.timelineRecord).applySpeed(speed)
        }
    }

    /**
     * Passes the file, the start as a fraction of the video and the take length; for example,
     * startMs 3000 of maxMs 12000 gives 0.25. Reset and collapse run even without a file.
     */
    private fun onDoneClick() {
        val uri = recorder.file?.let { Uri.fromFile(it) }
        if (uri != null) {
            recordPanelListener?.addRecordedAudio(
                uri, startMs.toFloat() / maxMs,
                findViewById<RecordTimeline>(R.id.timelineRecord).getDuration()
            )
        }
        resetRecording()
        collapse()
    }

    private fun playRecording() {
        // A null player means RECORDED produced no track; when player.volume has already reached 1
        // the click is ignored and the state stays PLAY_READY.
        when {
            player == null -> {
                context.showToastRes(R.string.error_unknown)
                resetRecording()
            }
            player!!.volume >= 1f -> return
            else -> {
                findViewById<RecordButton>(R.id.buttonRecord).state = PLAYING
                findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).setCanScroll(false)
                recordPanelListener?.recordPlay()
                player?.play()
            }
        }
    }

    /**
     * Call this before recording: it stores the video view, pauses it, installs the end handler,
     * registers with the position controller, captures startMs and maxMs, then expands.
     */
    @SuppressLint("SetTextI18n")
    fun attachPlayerView(context: Context, videoPlayer: BasePlayerView) {
        playerView = videoPlayer
        playerView?.player?.pause()
        // When the video ends during a recording, the recording is stopped without sending
        // recordStop.
        playerView?.endListener = {
            stopRecording()
            playerView?.player?.pause()
        }
        playerView?.player?.positionController?.addListener(this)

        startMs = playerView?.player?.position ?: 0
        maxMs = playerView?.player?.duration ?: 0

        expand()
    }

    /**
     * Only ENDED with autoPlay pauses; every other state is ignored.
     */
    override fun onStateChanged(
        state: SourcePlayer.PlaybackState,
        source: Uri?,
        autoPlay: Boolean
    ) {
        if (state == SourcePlayer.PlaybackState.ENDED && autoPlay) pausePlayback()
    }

    override fun onError(exception: Exception?) {}

    /**
     * Clearing the reference makes playRecording report an error until the next RECORDED.
     */
    fun releasePlayer() {
        player?.prepare()
        player = null
    }

    /**
     * Ignored unless PLAYING with a player; player.volume is read as a fraction, so 0.25 of an
     * 8000 ms timeline shows 2000 ms, and reaching 1 while playing pauses.
     */
    override fun onVolumeChanged(volume: Float) {
        if (player != null && findViewById<RecordButton>(R.id.buttonRecord).state == PLAYING) {
            val value = player!!.volume
            findViewById<TimelineScrollView>(R.id.layoutTimelineScroll).setProgress(value)
            if (value >= 1f && player!!.isPlaying) pausePlayback()
            val pos = (findViewById<RecordTimeline>(R.id.timelineRecord).getDuration() * value).toLong()
            findViewById<TextView>(R.id.textTimer)!!.text = TimeFormatter.formatDuration(pos)
        }
    }

    /**
     * Reverses the registrations made in attachPlayerView and stopRecording, and stops the ticker
     * so nothing updates the views after close.
     */
    override fun onClosed() {
        super.onClosed()
        resetRecording()
        playerView?.player?.pause()
        playerView?.endListener = null
        player?.removeListener(this)
        playerView?.player?.positionController?.removeListener(this)
        timerDisposable?.dispose()
    }

    /**
     * observeRecorder must come first because resetRecording calls reset on the lateinit recorder.
     */
    override fun onOpened() {
        super.onOpened()
        observeRecorder()
        resetRecording()
    }
}
