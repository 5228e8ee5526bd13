/*
 * Pairs error-text criteria with message resources. The companion returns the names, criteria and
 * resources as parallel lists in declaration order.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import editor.video.motion.fast.slow.R

enum class ErrorType(
    val criterion: String,
    val messageRes: Int
) {
    MEMORY("No space left on device", R.string.error_memory),
    /**
     * Any text that contains this criterion also contains SAVE's criterion.
     */
    STOPMEMORY("list.txt: No such file or directory", R.string.error_memory),
    SAVE("No such file or directory", R.string.error_save),
    EXECUTABLE("Is not executable", R.string.error_executable),
    ALREADY("Already running", R.string.error_already),
    UNKNOWN("Unknown", R.string.error_unknown);

    companion object {
        fun names(): List<String> = values().map { it.name }
        fun criterions(): List<String> = values().map { it.criterion }
        fun messageRes(): List<Int> = values().map { it.messageRes }
    }
}
