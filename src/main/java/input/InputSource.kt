/*
 * Wraps an input kind code in an inline value class with two fixed instances: Touch as 1 and
 * Keyboard as 2. toString maps a code back to its name and returns "Error" for any other code.
 */
package input

@JvmInline
/**
 * Input source such as touch or keyboard.
 */
value class InputSource private constructor(val value: Int) {
    override fun toString() = toName(value)

    companion object {
        val Touch: InputSource = InputSource(1)
        val Keyboard: InputSource = InputSource(2)

        fun toName(value: Int): String {
            return when (value) {
                Touch.value -> "Touch"
                Keyboard.value -> "Keyboard"
                else -> "Error"
            }
        }
    }
}
