/*
 * Command states that StackCommand assigns as a command starts, succeeds or fails.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

enum class Status {
    Success, Error, Processing, Preparing
}
