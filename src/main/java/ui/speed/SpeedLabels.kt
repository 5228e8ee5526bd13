/*
 * Provides the two Float-to-String formatters for the speed labels.
 */
package ui.speed

import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import java.text.NumberFormat
import java.util.Locale

object SpeedLabels {

    private val numberFormat = NumberFormat
        .getInstance(Locale.ENGLISH)
        .apply { maximumFractionDigits = 2 }

    val multiplierFormatter: (Float) -> String = { "×${numberFormat.format(it)}" }

    val intervalFormatter: (Float) -> String =
        {
            when (val i = it.toInt()) {
                1 -> App.context.getString(R.string.stop_manual)
                2 -> App.context.getString(R.string.stop_auto, i.toString())
                else -> App.context.getString(R.string.interval, i.toString())
            }
        }

}
