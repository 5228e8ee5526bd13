/*
 * Text view for one interval choice; it stores the value in milliseconds and picks a label from
 * it.
 */
package com.lordevio.ui.stopmo.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import editor.video.motion.fast.slow.R

class IntervalView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    var time: Long = 0L

    companion object {
    }

    fun setInterval(interval: Long) {

        // Input is in seconds; for example, 3 becomes 3000.
        time = interval * 1000

        // Intervals of 1 and 2 get special labels (manual and auto). Any other value, including 0,
        // uses the generic interval string.
        text = when (time) {
            1000L -> resources.getString(R.string.stop_manual)
            2000L -> resources.getString(R.string.stop_auto, interval.toString())
            else -> resources.getString(R.string.interval, interval.toString())
        }
    }

}
