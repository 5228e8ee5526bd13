/*
 * Player view whose seek bar and player progress track each other as a fraction of the bar's max.
 * A user drag pauses the player and seeks to progress / max, and onProgress sets the bar from the
 * player's fraction.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.player.VideoPlayer
import kotlinx.android.synthetic.main.widget_lordevio_result.view.progressBar

class ResultPlayerView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePlayerView(context, attrs, defStyleAttr), VideoPlayer.PlayerListener {

	override fun layoutRes(): Int {
		return R.layout.widget_lordevio_result
	}

	init {
		// progressBar comes from widget_lordevio_result, so that layout must already be in the
		// view when this init runs.
		progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
				if (fromUser) {
					// Only user changes seek; without this check, each player update that moves
					// the bar would seek again. With max 1000, progress 250 seeks to 0.25.
					player.seekTo(progress.toFloat() / progressBar.max)
				}
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {
				player.pause()
			}

			override fun onStopTrackingTouch(seekBar: SeekBar?) {
			}
		})
	}

	override fun onProgress(progress: Float) {
		// A fraction of 0.25 with max 1000 sets progress 250, and toInt truncates any remainder.
		progressBar.apply { this.progress = (progress * this.max).toInt() }
	}
}
