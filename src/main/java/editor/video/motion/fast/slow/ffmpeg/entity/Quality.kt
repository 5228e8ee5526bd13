/*
 * Three output quality levels, declared from LOW to HIGH.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

enum class Quality {
    LOW, MEDIUM, HIGH
}
