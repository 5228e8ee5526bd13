/*
 * Keeps the current input source in Compose state, so readers of currentSource recompose when
 * replaceSource swaps it. currentSource exposes the raw integer code rather than the wrapper.
 */
package input

import androidx.compose.runtime.mutableStateOf

class SourceState(
    initialSource: InputSource,
    private val listener: (InputSource) -> Boolean,
) : SourceHolder {

    private val state = mutableStateOf(initialSource)

    override val currentSource: Int
        get() = state.value.value

    fun replaceSource(source: InputSource) {
        state.value = source
    }
}
