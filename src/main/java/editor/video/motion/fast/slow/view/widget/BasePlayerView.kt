/*
 * Abstract FrameLayout that inflates a subclass layout, binds the shared ImplPlayer to its
 * SimpleExoPlayerView and feeds playback progress to subclasses. Player state changes show or hide
 * the play button, and a playing state registers this view with the player's timer. Each timer
 * tick then calls updateProgress. Attaching to the window adds this view as a player listener, and
 * detaching undoes that and stops the player. cutMode and startPosition choose where a finished or
 * trimmed clip restarts.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.google.android.exoplayer2.ui.SimpleExoPlayerView

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.extensions.long_
import editor.video.motion.fast.slow.view.player.ImplPlayer
import editor.video.motion.fast.slow.view.player.MyPlayer
import editor.video.motion.fast.slow.view.utils.TimerHandler

abstract class BasePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), MyPlayer.Listener, TimerHandler.TimeHandlerListener {

    abstract fun layoutId(): Int

    val player: ImplPlayer = App.appComponent.player()
    var cutMode = false
    var startPosition = PROGRESS_START
    var endPosition = PROGRESS_END

    var duration = 0L
    var afterRightThumbSeekBar = false

    /**
     * Runs during construction, so the layoutId() and initGesture() overrides must not depend on
     * subclass properties, which are not yet initialised.
     */
    init {
        initUi()
    }

    open fun initGesture() {
        findViewById<SimpleExoPlayerView>(R.id.playerView)?.run {
            val gestureDetector = GestureDetector(
                    context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    togglePlayStatus()
                    return true
                }
            })
            // The detector's result is returned, so a confirmed single tap is consumed and toggles
            // playback.
            setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        }
    }

    private fun initUi() {
        inflateView()
        initGesture()
    }

    open fun onResume() {
        player.restore()
    }

    open fun onPause() {
        player.pause()
    }

    /**
     * Playing and ended: rewind to startPosition in cutMode, otherwise to 0, then play. Playing
     * otherwise: pause. Paused with afterRightThumbSeekBar set: rewind the same way, clear the
     * flag, then play.
     */
    fun togglePlayStatus() {
        if (player.status.playWhenReady) {
            if (player.status.state == MyPlayer.State.ENDED) {
                if (cutMode) {
                    player.setSeek(startPosition)
                } else player.setSeek(0f)
                player.play()
            } else {
                player.pause()
            }
        } else {
            if (afterRightThumbSeekBar) {
                if (cutMode) {
                    player.setSeek(startPosition)
                } else player.setSeek(0f)
                afterRightThumbSeekBar = false
            }
            player.play()
        }
    }

    override fun timer() {
        updateProgress(player.status.progress)
    }

    override fun onStateChanged(state: MyPlayer.State, track: Uri?, playWhenReady: Boolean) {
        // Falls back to the player's duration only when setUri left it at 0, for example when the
        // metadata read failed.
        if (duration == 0L) {
            duration = player.status.duration
        }
        when {
            state == MyPlayer.State.ENDED -> {
                findViewById<FrameLayout>(R.id.playButton).visibility = View.VISIBLE
                player.audioPlayer.pause()
            }
            playWhenReady -> {
                findViewById<FrameLayout>(R.id.playButton).visibility = View.GONE
                // Registering again on later play states is harmless because the timer stores
                // listeners in a set.
                player.timer.register(this)
            }
            else -> {
                findViewById<FrameLayout>(R.id.playButton).visibility = View.VISIBLE
            }
        }
    }

    override fun onError(e: Exception?) {}

    abstract fun updateProgress(progress: Float)

    /**
     * The source is set before the metadata read, so a failed read only loses the duration. It is
     * logged, and the retriever is still released.
     */
    open fun setUri(uri: Uri) {
        player.setSource(uri)
        try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                duration = retriever.long_(MediaMetadataRetriever.METADATA_KEY_DURATION)
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun inflateView() {
        View.inflate(context, layoutId(), this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        player.addListener(this)
        attachPlayer()
    }

    open fun attachPlayer() {
        findViewById<SimpleExoPlayerView>(R.id.playerView)?.player = player.player
    }

    /**
     * Unregistering from the timer stops ticks into a detached view. The timer cancels its pending
     * message once no listener remains.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player.removeListener(this)
        player.timer.unregister(this)
        player.stop()
    }

    companion object {
        const val PROGRESS_END = 1f
        const val PROGRESS_START = 0f
    }
}
