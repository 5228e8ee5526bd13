/*
 * Lifecycle states of a command; a new FfmpegCommand starts at Preparing.
 */
package com.lordevio.core.ffmpeg.entity

enum class CommandStatus {
    Success, Error, Processing, Preparing
}
