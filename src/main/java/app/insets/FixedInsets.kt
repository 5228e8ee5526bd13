/*
 * Holds four constant pixel insets, one per side, each defaulting to zero.
 */
package app.insets

class FixedInsets(
    override val left: Int = 0,
    override val right: Int = 0,
    override val top: Int = 0,
    override val bottom: Int = 0
) : Insets
