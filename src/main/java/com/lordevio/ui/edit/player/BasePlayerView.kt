/*
 * Hosts a playback surface backed by a shared player object taken from the app component. It
 * inflates the layout a subclass names and wires a single tap to play and pause. Construction runs
 * inflation, gesture setup and player binding in that order. State callbacks arrive through
 * onStateChanged, which records the duration, fires the optional lambdas and keeps the play button
 * matched to whether playback runs. attachPlayer and detachPlayer pause or resume the analytics
 * and remove or add this view as a listener.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.lordevio.ui.App
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import editor.video.motion.fast.slow.R
import app.edit.player.VolumeHandler
import app.util.ViewUtils

abstract class BasePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
), EPlayer.PlaybackListener<SourceComposite>, VolumeHandler.VolumeListener {

    /**
     * Initialized before the init block because Kotlin runs property initializers and init blocks
     * in declaration order, so bindPlayer can use it during construction.
     */
    var player = App.appComponent.presenterStore

    var duration: Long = 0
        set(value) {
            field = value
            // Redraws buffer progress whenever the duration is set: a bufferedPercentage of 40
            // becomes a fraction of 0.4, passed without animation.
            onBufferProgress(player.exoPlayer.bufferedPercentage / 100f, animated = false)
        }

    var playView: View? = null
        set(value) {
            field = value
            // update play visibility
            updatePlayViewVisibility(player.state, player.isPlaying)
        }

    var offTogglePlay = false

    var canPlayByUser: Boolean = true
        set(value) {
            field = value
            playView?.let {
                if (value) ViewUtils.show(it) else ViewUtils.hide(it)
            }
        }

    var endListener: (() -> Unit)? = null

    var durationListener: (() -> Unit)? = null

    var errorListener: ((Exception) -> Unit)? = null

    /**
     * Calls the open and abstract hooks from the base constructor, so subclass overrides run
     * before any subclass property initializers and must not read subclass fields.
     */
    init {
        init()
    }

    private fun inflateLayout() {
        inflate(context, getLayoutId(), this)
        onViewInflated()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    protected open fun onViewInflated() = Unit

    private fun init() {
        inflateLayout()
        setupGestures()
        bindPlayer()
    }

    override fun onVolumeChanged(value: Float) = Unit

    private fun updatePlayViewVisibility(
        state: EPlayer.PlaybackState,
        isPlaying: Boolean
    ) {
        // ENDED also fires durationListener and shows the play button only if the user may play.
        // While playing the button is hidden. Otherwise it is shown only when canPlayByUser is
        // set, and left unchanged when it is not.
        if (state == EPlayer.PlaybackState.ENDED) {
            durationListener?.invoke()
            if (canPlayByUser) {
                playView?.let { ViewUtils.show(it) }
            }
        } else if (isPlaying) {
            playView?.let { ViewUtils.hide(it) }
        } else if (canPlayByUser)
            playView?.let { ViewUtils.show(it) }
    }

    open fun setupGestures() {
        val detector =
            GestureDetector(
                context,
                object :
                    GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        if (!offTogglePlay) {
                            togglePlayPause()
                        }
                        return true
                    }
                })
        setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            // Returning true consumes every touch, so the detector receives the full event
            // sequence it needs to confirm a single tap.
            true
        }
    }

    open fun bindPlayer() {
        findViewById<PlayerView>(R.id.playerView)?.player = player.exoPlayer
    }

    open fun release() {
        player.exoPlayer.setVideoSurface(null)
        player.release()
    }

    open fun attachPlayer() {
        player.analytics.pause()
        player.pause()
        player.removeListener(this)
        player.positionController.removeListener(this)
    }

    open fun detachPlayer() {
        player.analytics.resume()
        player.addListener(this)
    }

    fun replay() {
        player.seekTo(0f)
        player.play()
    }

    fun play() {
        player.play()
    }

    open fun togglePlayPause() {
        if (player.isPlaying) {
            // When the player reports playing but the state is ENDED and no endListener is set, a
            // tap restarts from zero instead of pausing.
            if (player.state == EPlayer.PlaybackState.ENDED && endListener == null) {
                replay()
                return
            }
            player.pause()
        } else {
            player.play()
        }
    }

    override fun onError(error: Exception) {
        errorListener?.invoke(error)
    }

    override fun onStateChanged(
        state: EPlayer.PlaybackState,
        source: SourceComposite?,
        playWhenReady: Boolean
    ) {
        if (state == EPlayer.PlaybackState.READY) {
            duration = player.duration
            durationListener?.invoke()
        }
        if (state == EPlayer.PlaybackState.ENDED) {
            endListener?.invoke()
        }
        // The position listener is added only for states other than ENDED with playWhenReady set;
        // playWhenReady is then passed as the playing flag for the play button.
        if (state != EPlayer.PlaybackState.ENDED && playWhenReady)
            player.positionController.addListener(this)
        updatePlayViewVisibility(state, playWhenReady)
    }

    fun setRepeat(repeat: Boolean) {
        if (repeat) {
            player.setRepeatMode(Player.REPEAT_MODE_ALL)
        } else {
            player.setRepeatMode(Player.REPEAT_MODE_OFF)
        }
    }

    open fun setSource(sourceComposite: SourceComposite) {
        player.setSource(sourceComposite)
    }

    open fun onBufferProgress(fraction: Float, animated: Boolean) = Unit
}
