/*
 * Names a text unit by a Long holding its index at bit 32: 0 unspecified, 1 Sp, 2 Em.
 */
package app.unit

@JvmInline
value class TextUnitType private constructor(val packedValue: Long) {
    override fun toString() = when (this) {
        unspecified -> "Unspecified"
        Sp -> "Sp"
        Em -> "Em"
        else -> "Invalid"
    }

    companion object {
        val unspecified = TextUnitType(0L)
        val Sp = TextUnitType(0x100000000L)
        val Em = TextUnitType(0x200000000L)
    }
}
