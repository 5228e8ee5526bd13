/*
 * A frame that hosts a looping video player for one CellModel at a time and can be moved between
 * parent groups. bindModel creates the UriPlayer on first use, sets or clears its media, and shows
 * or hides the frame. playingListener then receives the new model, or null. The close button
 * unbinds. releasePlayer frees the ExoPlayer and drops the UriPlayer, so the next bind builds a
 * fresh one.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.edit.player.UriPlayer
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.show
import com.lordevio.ui.collage.widget.models.CellModel
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import editor.video.motion.fast.slow.R

class CollagePlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var player: UriPlayer? = null

    var model: CellModel? = null
    var playingListener : ((CellModel?)->Unit)? = null

    init {
        // Inflates into this frame, so the layout's children are found with findViewById.
        inflate(context, R.layout.collage_player_layout, this)
        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            bindModel(null)
        }
    }

    // Creates the player lazily and attaches it to the player view
    private fun ensurePlayer() {
        // Reuses the existing player; after releasePlayer it is null, so a new one is built and
        // attached.
        if (player == null) {
            player = UriPlayer(context).also {
                findViewById<RoundedPlayerView>(R.id.playerView).apply {
                    player = it.exoPlayer
                    it.exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
                    // Zoom mode crops the video to fill the view rather than letting it fit.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            }
        }
    }

    fun attachTo(to: ViewGroup) {
        // A view can have only one parent, so it is removed from its current parent before being
        // added to the new one.
        if (parent != to) {
            (parent as? ViewGroup)?.removeView(this)
            to.addView(this)
        }
    }

    fun releasePlayer() {
        // The release goes through the view's player reference; clearing both references stops the
        // released instance from being used again.
        findViewById<RoundedPlayerView>(R.id.playerView)!!.player?.release()
        findViewById<RoundedPlayerView>(R.id.playerView).player = null
        player = null
    }

    fun pausePlayback() {
        player?.pausePlayback()
    }

    fun startPlayback() {
        player?.let {
            // Plays only when media is set, so a frame left unbound by a null bind stays idle.
            if (it.source != null) {
                it.play()
            }
        }
    }

    fun clearModel() = bindModel(null)

    fun bindModel(cell: CellModel?) {
        ensurePlayer()
        player!!.apply {
            if (cell == null) {
                this@CollagePlayerView.model = null
                setMedia(null)
                pausePlayback()
                gone()
            } else {
                this@CollagePlayerView.model = cell
                setMedia(cell.item.uri)
                play()
                show()
            }
            // Runs in both branches, after the visibility change, and reports null when unbound.
            playingListener?.invoke(this@CollagePlayerView.model)
        }
    }

    fun setCornerRadius(cornerRadius: Float) {
        findViewById<RoundedPlayerView>(R.id.playerView).cornerRadius = cornerRadius
    }

}
