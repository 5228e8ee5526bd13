package callback

/**
 * Receives the looping animation offset (-10..10) that the store previews sweep.
 */
interface OffsetCallback {
    fun setOffset(offset: Float)
}
