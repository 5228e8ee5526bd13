/*
 * Lists the command failures, each pairing a text marker with the string resource shown for it,
 * and fromException maps a caught exception to one of them. MEMORY and STOPMEMORY share the same
 * title resource.
 */
package com.lordevio.core.ffmpeg.entity

import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

enum class CommandErrors(val marker: String, @StringRes val titleRes: Int) {

    MEMORY("No space left on device", R.string.error_memory),
    STOPMEMORY("list.txt: No such file or directory", R.string.error_memory),
    SAVE("No such file or directory", R.string.error_save),
    EXECUTABLE("Is not executable", R.string.error_executable),
    ALREADY("Already running", R.string.error_already),
    UNKNOWN("Unknown", R.string.error_unknown),
    CODEC_SHUT_DOWN("Error. Please shut down apps which use video", R.string.error_shut_down_videos);

    /**
     * The string resource that the error broadcast carries.
     */
    fun code() = titleRes

    companion object {
        fun fromException(exception: Exception): CommandErrors {
            // The message is lowercased so the hex code matches whatever its case. A null message
            // or no match gives UNKNOWN, so CODEC_SHUT_DOWN and UNKNOWN are the only results.
            val message = exception.message?.lowercase()
            if (message != null && message.contains("0xffffec77")) {
                return CODEC_SHUT_DOWN
            }
            return UNKNOWN
        }
    }
}
