/*
 * Formats progress as the same inverse speed InverseSpeedListener computes, with one decimal and a
 * trailing x. For example, offset 34 and progress 16 give 2.0x.
 */
package editor.video.motion.fast.slow.view.widget

import android.widget.SeekBar

internal class ProgressLabelFormatter(private val offset: Int) : io.c.a.a_2.b_2 {
	override fun a(seekBar: SeekBar?, progress: Int): String {
		return String.format("%.1fx", 1f / (1f - (offset + progress) / 100f))
	}
}
