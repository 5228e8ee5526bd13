package utils

/**
 * A frame side rounded down to an even number of pixels, which video encoders need.
 */
fun roundInt(value: Int): Int = value - value % 2

/**
 * A computed frame side rounded to the nearest pixel, then down to an even number.
 */
fun roundFloat(value: Float): Int = roundInt(Math.round(value))
