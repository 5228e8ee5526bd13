package app.unit

/**
 * For example, 0x3F800000_40000000 gives packedX 1.0f and packedY 2.0f.
 */
@JvmInline
value class PackedFloats(val packedValue: Long) {
    // First float, stored in the upper 32 bits
    val packedX: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    // Second float, stored in the lower 32 bits
    val packedY: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    companion object {
        private val zero = packFloats(0.0f, 0.0f)
    }
}
