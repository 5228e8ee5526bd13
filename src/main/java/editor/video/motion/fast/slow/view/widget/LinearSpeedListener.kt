/*
 * Turns progress into a speed of 1 - (offset + progress) / 100, so more progress means a lower
 * speed, reports it, then calls onUpdated.
 */
package editor.video.motion.fast.slow.view.widget

import android.widget.SeekBar

class LinearSpeedListener(
	private val offset: Int,
	private val listener: SpeedSeekBar.SpeedListener?
) : SeekBar.OnSeekBarChangeListener {

	override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
		// With offset 34, progress 16 gives 0.5 and progress 46 gives 0.2.
		listener?.onSpeedChanged(1f - (offset + progress) / 100f)
		listener?.onUpdated()
	}

	override fun onStartTrackingTouch(seekBar: SeekBar?) {
	}

	override fun onStopTrackingTouch(seekBar: SeekBar?) {
	}
}
