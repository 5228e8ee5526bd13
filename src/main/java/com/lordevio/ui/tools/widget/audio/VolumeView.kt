/*
 * Volume panel that sets the level of a track played by its own TrackPlayer while the main player
 * is paused. bind pauses the BasePlayerView's player, creates the TrackPlayer and registers this
 * view as its listener. Each seek change then updates a percentage label, applies the level to
 * that TrackPlayer and starts it playing. release, via detachTrackPlayer, unregisters the listener
 * and drops the player. The playback callbacks are ignored.
 */
package com.lordevio.ui.tools.widget.audio

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.edit.player.BasePlayerView
import com.lordevio.ui.edit.player.SourcePlayer
import com.lordevio.ui.edit.player.property.TrackProperty
import editor.video.motion.fast.slow.R
import android.widget.TextView
import com.lordevio.ui.tools.adjust.CommonSeekView
import app.edit.player.TrackPlayer

class VolumeView : ConstraintLayout, SourcePlayer.PlaybackListener<Uri> {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_change_music_volume, this)
        setupSeekView()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * These are looked up on every access rather than cached, so they work only after the layout
     * is inflated in the constructor. The non-null assertion throws if the layout lacks the id.
     */
    private val cv_volume get() = findViewById<CommonSeekView>(R.id.cv_volume)!!
    private val tv_volume_value get() = findViewById<TextView>(R.id.tv_volume_value)!!

    var trackPlayer: TrackPlayer? = null
    var playerView: BasePlayerView? = null

    /**
     * Fallback for setVolume(null). It is also the seek bar's start value, read once in
     * setupSeekView, so changing it later does not move the bar.
     */
    var defaultVolume: Float = 1f

    @SuppressLint("SetTextI18n")
    private fun setupSeekView() {

        cv_volume.value = defaultVolume
        // A value of 0.357 shows "35%", because toInt truncates. Until bind sets trackPlayer, the
        // level only changes the label.
        cv_volume.setOnSeekListener { value ->
            tv_volume_value.text = "${(100 * value).toInt()}%"
            trackPlayer?.setVolume(value)
            trackPlayer?.setPlayWhenReady(true)
        }
    }


    fun release() {
        detachTrackPlayer()
    }

    override fun onStateChanged(
        state: SourcePlayer.PlaybackState,
        uri: Uri?,
        playWhenReady: Boolean
    ) = Unit

    override fun onError(exception: Exception?) = Unit


    @SuppressLint("SetTextI18n")
    fun bind(context: Context, track: TrackProperty, player: BasePlayerView) {
        playerView = player
        player.player?.pause()
        trackPlayer = TrackPlayer(context, track)
        trackPlayer?.addListener(this)
    }

    /**
     * After this, seek changes reach no player until bind runs again.
     */
    fun detachTrackPlayer() {
        playerView?.offTogglePlay = false
        trackPlayer?.prepare()
        trackPlayer?.removeListener(this)
        trackPlayer = null
    }


    /**
     * Reads the seek bar, not the TrackPlayer, so it reflects the last value shown.
     */
    val volume: Float
        get() = cv_volume.value

    fun setVolume(value: Float?) {
        cv_volume.value = value ?: defaultVolume
    }

}
