/*
 * Pairs error kinds with user-facing string resources. errorType checks only the lower-cased
 * exception message: if the message holds the hex code below, it returns CODEC_SHUT_DOWN. Any
 * other message, or a null one, gives UNKNOWN, and the criterion strings are not consulted there.
 */
package com.lordevio.core.ffmpeg.entity

import editor.video.motion.fast.slow.R

enum class ErrorType(val criterion : String, val messageRes:Int){
    MEMORY("No space left on device", R.string.error_memory),
    STOPMEMORY("list.txt: No such file or directory", R.string.error_memory),
    SAVE("No such file or directory", R.string.error_save),
    EXECUTABLE("Is not executable", R.string.error_executable),
    ALREADY("Already running", R.string.error_already),
    UNKNOWN("Unknown", R.string.error_unknown),
    CODEC_SHUT_DOWN("Error. Please shut down apps which use video", R.string.error_shut_down_videos);

    companion object {
        fun errorType(exception: Exception): ErrorType{
            return when{
                exception.message?.lowercase()?.contains("0xffffec77") == true -> CODEC_SHUT_DOWN
                else -> UNKNOWN
            }
        }
    }
}
