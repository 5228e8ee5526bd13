/*
 * Enumerates the editing action kinds, with None first and StopMotion last.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

enum class ActionType {
    None, Cut, Slow, Fast, Reverse, Tools, Share, FilterEffect, StopMotion
}
