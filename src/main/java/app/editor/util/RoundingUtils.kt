package app.editor.util

/**
 * Helper methods for rounding-related mathematics
 *
 */
object RoundingUtils {

    /**
     * Round a value to an even number, either up or down.
     *
     * @param value value to round to an even number
     * @return `value` rounded to an even number, either up or down
     */
    fun roundToEven(value: Float): Int {
        var result = Math.rint(value.toDouble()).toFloat().toInt()
        // Odd results are always moved up. For example, 2.6 rounds to 3 and then becomes 4, 3.5
        // rounds to 4 and stays 4, and -3 becomes -2.
        if (result and 1 == 1) {
            result++
        }
        return result
    }
}
