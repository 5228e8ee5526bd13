/*
 * Maps progress to speed and tempo factors according to the EditAction given to bind. bind sets
 * the range and start position, passes a ProgressLabelFormatter to hintDelegate, and attaches the
 * listener that reports speed as progress moves. getSpeedFactor and getTempoFactor return 1 until
 * bind has run.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import editor.video.motion.fast.slow.ffmpeg.model.EditAction

class SpeedSeekBar : io.c.a.a.a.a_2 {

	interface SpeedListener {
		fun onSpeedChanged(speed: Float)

		fun onUpdated()
	}

	private var currentAction: EditAction? = null

	constructor(context: Context?) : super(context)

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	/**
	 * Slow, Fast and StopMotion all use the inverse formula here, so Slow at its start position
	 * gives 2.0 while its tempo factor is 0.5.
	 */
	fun getSpeedFactor(): Float {
		return when (currentAction) {
			EditAction.StopMotion -> 1f / (1f - (0 + progress) / 100f)
			EditAction.Fast, EditAction.Slow -> {
				val offset = 34
				1f / (1f - (offset + progress) / 100f)
			}
			else -> 1f
		}
	}

	fun getTempoFactor(): Float {
		return when (currentAction) {
			EditAction.StopMotion -> 1f / (1f - (0 + progress) / 100f)
			// Only Slow is linear: progress 16 gives 0.5, the reciprocal of its speed factor.
			EditAction.Slow -> {
				val offset = 34
				1f - (offset + progress) / 100f
			}
			EditAction.Fast -> {
				val offset = 34
				1f / (1f - (offset + progress) / 100f)
			}
			else -> 1f
		}
	}

	fun bind(action: EditAction, listener: SpeedListener?) {
		currentAction = action
		// These ranges keep offset + progress at most 90: StopMotion covers 0..90, Slow 34..80 and
		// Fast 34..90. Inverse speeds therefore top out at 10, and Slow's linear value falls to
		// 0.2.
		val max = when (currentAction) {
			EditAction.StopMotion -> 90
			EditAction.Slow -> 46
			else -> 56
		}
		val offset = when (currentAction) {
			EditAction.StopMotion -> 0
			else -> 34
		}
		setMax(max)
		// Slow and Fast start at 16, which gives 0.5 for Slow and 2.0 for Fast. StopMotion starts
		// at 0, which gives 1.0.
		setProgress(if (currentAction == EditAction.StopMotion) 0 else 50 - offset)
		hintDelegate.a(ProgressLabelFormatter(offset))
		// Actions other than these three get a range and a formatter but no change listener.
		when (action) {
			EditAction.Slow -> setOnSeekBarChangeListener(LinearSpeedListener(offset, listener))
			EditAction.Fast, EditAction.StopMotion -> setOnSeekBarChangeListener(InverseSpeedListener(offset, listener))
			else -> {
			}
		}
	}
}
