/*
 * Fixed eleven-stop color ramp with matching stop positions, used both as gradient stops and to
 * compute one color at a fraction by linear ARGB interpolation within the segment that contains
 * it.
 */
package app.lordevio.common.widget.seeker

import android.animation.ArgbEvaluator

object GradientPalette {

    val colors = intArrayOf(
        0xFF000000.toInt(),
        0xFFFF4A4A.toInt(),
        0xFFAC92BE.toInt(),
        0xFF787CFA.toInt(),
        0xFF20FADB.toInt(),
        0xFF37F96D.toInt(),
        0xFF48F916.toInt(),
        0xFFFBED0F.toInt(),
        0xFFFD7407.toInt(),
        0xFFFE4304.toInt(),
        0xFFFFFFFF.toInt()
    )

    val positions = floatArrayOf(
        0.0000f,
        0.1224f,
        0.2034f,
        0.3110f,
        0.4308f,
        0.5129f,
        0.5781f,
        0.7021f,
        0.8652f,
        0.9230f,
        1.0000f
    )

    fun interpolate(fraction: Float): Int {
        // find the gradient segment that contains the fraction
        var idx = positions.lastIndex - 1
        // Scans down from the second-to-last stop for the first position below the fraction; 0.5
        // stops at index 4 (0.4308), and anything at or below 0.1224 uses segment 0.
        while (idx > 0 && !(fraction > positions[idx])) {
            idx--
        }
        val fromColor = colors[idx]
        val toColor = colors[idx + 1]

        val minVal = positions[idx]
        val maxVal = positions[idx + 1]

        // Local fraction within the segment, e.g. (0.5 - 0.4308) / (0.5129 - 0.4308) ≈ 0.843.
        val r = (fraction - minVal) / (maxVal - minVal)

        return evaluator.evaluate(r, fromColor, toColor) as Int
    }

    private val evaluator = ArgbEvaluator()
}
