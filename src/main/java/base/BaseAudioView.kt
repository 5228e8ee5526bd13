package base

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import app.edit.player.TrackPlayer
import app.edit.player.VolumeHandler
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.edit.player.SourcePlayer
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.widget.range.RangeView

/**
 * Base of the audio track editors of BottomAudioChangeView. bind pauses the video and plays the
 * track in its own TrackPlayer, whose played fraction arrives in onProgress while it is bound;
 * dragging a range pauses the track until the drag ends.
 */
abstract class BaseAudioView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    SourcePlayer.PlaybackListener<Uri>, VolumeHandler.VolumeListener, RangeView.OnRangeListener {

    var trackPlayer: TrackPlayer? = null
        private set

    var playerView: BasePlayerView? = null
        private set

    private var progressHandler: VolumeHandler? = null

    open fun bind(context: Context, track: TrackProperty, player: BasePlayerView) {
        release()
        playerView = player
        player.player.pause()
        val trackPlayer = TrackPlayer(context, track)
        trackPlayer.addListener(this)
        this.trackPlayer = trackPlayer
        progressHandler = VolumeHandler(trackPlayer).also { it.addListener(this) }
    }

    /**
     * Stops and releases the track player; the editor keeps its ranges.
     */
    open fun release() {
        progressHandler?.removeListener(this)
        progressHandler = null
        trackPlayer?.let {
            it.removeListener(this)
            it.pausePlayback()
            it.prepare()
        }
        trackPlayer = null
    }

    override fun onVolumeChanged(volume: Float) = onProgress(volume)

    open fun onProgress(progress: Float) = Unit

    override fun onStateChanged(state: SourcePlayer.PlaybackState, source: Uri?, playWhenReady: Boolean) = Unit

    override fun onError(error: Exception?) = Unit

    override fun onDragStart() {
        trackPlayer?.setPlayWhenReady(false)
    }

    override fun onDragEnd() {
        trackPlayer?.setPlayWhenReady(true)
    }
}
