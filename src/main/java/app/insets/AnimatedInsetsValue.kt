/*
 * Holds one fixed snapshot of inset state, with every field defaulting to zero, false or 0F.
 */
package app.insets

class AnimatedInsetsValue(
    override val layoutInsets: Insets = Insets.ZERO,
    override val animatedInsets: Insets = Insets.ZERO,
    override val isVisible: Boolean = false,
    override val animating: Boolean = false,
    override val maxHeight: Float = 0F
) : InsetsSet.Value
