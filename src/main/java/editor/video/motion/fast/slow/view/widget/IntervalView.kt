/*
 * Text view that shows an interval through the R.string.interval format and keeps a scaled copy of
 * it in time.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import editor.video.motion.fast.slow.R

class IntervalView : TextView {

	var time = 0L

	constructor(context: Context?) : super(context)

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	fun setInterval(interval: Long) {
		// time holds the interval times 1000, so setInterval(3) stores 3000 while the text shows
		// 3.
		time = 1000 * interval
		text = resources.getString(R.string.interval, interval.toString())
	}
}
