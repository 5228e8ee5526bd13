package app.unit

/** Two floats in one Long: the first in the upper 32 bits, the second in the lower 32. */
fun packFloats(first: Float, second: Float): Long =
    (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xFFFFFFFFL)

/** A text unit of [unitType] (its bits 32..39) holding [value] in the lower 32 bits. */
internal fun pack(unitType: Long, value: Float): TextUnit =
    TextUnit(unitType or (value.toRawBits().toLong() and 0xFFFFFFFFL))
