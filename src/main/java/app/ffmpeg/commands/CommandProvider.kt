/*
 * Exposes a list of ffmpeg commands produced by one source, such as the collage parts.
 */
package app.ffmpeg.commands

interface CommandProvider {
    val commands: List<FfmpegCommand2>
}
