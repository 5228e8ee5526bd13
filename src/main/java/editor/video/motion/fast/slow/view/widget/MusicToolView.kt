/*
 * Sound tool panel that inflates layout_tool_sound into itself. Once attachRange is called, it
 * drives a RangeController built from the player, the video range and the layout's ampRange.
 * startRange and stopRange do nothing until attachRange has run, and calling attachRange again
 * replaces the controller.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.player.Player
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView
import editor.video.motion.fast.slow.view.widget.range.controller.RangeController
import kotlinx.android.synthetic.main.layout_tool_sound.view.ampRange

class MusicToolView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	private var rangeController: RangeController? = null

	init {
		val normalPadding = resources.getDimensionPixelOffset(R.dimen.normal)
		// Bottom padding is half the side padding, and top padding is zero.
		setPadding(normalPadding, 0, normalPadding, normalPadding / 2)
		View.inflate(context, R.layout.layout_tool_sound, this)
	}

	fun startRange() {
		rangeController?.start()
	}

	fun stopRange() {
		rangeController?.stop()
	}

	fun attachRange(player: Player, videoRange: RangeView, onSelectMusic: () -> Unit) {
		rangeController = RangeController(player, videoRange, ampRange, this, onSelectMusic)
	}
}
