/*
 * Rounds a degree reading to the nearest multiple of 90 (45 rounds down), so 359 becomes 0.
 */
package app.orientation

internal fun snapToRightAngle(degree: Int): Int {
    val remainder = degree % 90
    val safRemainder = if (remainder > 45) 1 else 0
    val base = degree / 90 + safRemainder
    return (base * 90) % 360
}
