/*
 * Declares four integer sides, and ZERO is a shared all-zero FixedInsets.
 */
package app.insets

interface Insets {
    val top: Int
    val left: Int
    val right: Int
    val bottom: Int

    companion object {
        val ZERO: Insets = FixedInsets()
    }

}
