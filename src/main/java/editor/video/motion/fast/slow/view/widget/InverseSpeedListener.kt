/*
 * Turns progress into a speed of 1 / (1 - (offset + progress) / 100), reports it, then calls
 * onUpdated.
 */
package editor.video.motion.fast.slow.view.widget

import android.widget.SeekBar

class InverseSpeedListener(
	private val offset: Int,
	private val listener: SpeedSeekBar.SpeedListener?
) : SeekBar.OnSeekBarChangeListener {

	override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
		// With offset 34, progress 16 gives 1 / 0.5 = 2.0 and progress 0 gives about 1.52. offset
		// + progress must stay below 100, or the result is infinite or negative.
		listener?.onSpeedChanged(1f / (1f - (offset + progress) / 100f))
		listener?.onUpdated()
	}

	override fun onStartTrackingTouch(seekBar: SeekBar?) {
	}

	override fun onStopTrackingTouch(seekBar: SeekBar?) {
	}
}
