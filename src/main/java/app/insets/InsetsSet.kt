package app.insets

/**
 * The window insets by type. Each Value is itself an Insets: its sides are the layout insets
 * raised to the animated ones.
 */
interface InsetsSet {
    val statusBars: Value

    // Status and navigation bars together.
    val combined: Value

    val bars: Value get() = combined

    interface Value : Insets {
        val layoutInsets: Insets
        val animatedInsets: Insets
        val isVisible: Boolean
        val animating: Boolean
        val maxHeight: Float

        override val left: Int get() = (layoutInsets maxInsets animatedInsets).left
        override val top: Int get() = (layoutInsets maxInsets animatedInsets).top
        override val right: Int get() = (layoutInsets maxInsets animatedInsets).right
        override val bottom: Int get() = (layoutInsets maxInsets animatedInsets).bottom

        companion object {
            fun empty(): Value = AnimatedInsetsValue()
        }
    }
}
