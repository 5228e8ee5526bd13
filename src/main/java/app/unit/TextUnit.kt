/*
 * Packs a text size into one Long: the low 32 bits are the float bits and bits 32 to 39 index the
 * unit type.
 */
package app.unit

@JvmInline
value class TextUnit internal constructor(val packedValue: Long) {
    // Bits 32..39 select the unit type
    val typeMask: Long
        get() = packedValue and 0xFF00000000L

    /**
     * The index matches TextUnitType's packed values, which sit at bit 32; only indexes 0 to 2
     * have an entry in types.
     */
    val type: TextUnitType
        get() = types[(typeMask ushr 32).toInt()]

    // The lower 32 bits hold the float value
    val value: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    override fun toString() = when (type) {
        TextUnitType.unspecified -> "Unspecified"
        TextUnitType.Sp -> "${value}.sp"
        TextUnitType.Em -> "${value}.em"
        else -> "Invalid"
    }

    companion object {
        private val types = arrayOf(
            TextUnitType.unspecified,
            TextUnitType.Sp,
            TextUnitType.Em
        )

        val unspecified = pack(0L, Float.NaN)
    }
}
