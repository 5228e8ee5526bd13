/*
 * Exception for a failed Command, carrying command.command() as its message.
 */
package editor.video.motion.fast.slow.ffmpeg.exceptions

import editor.video.motion.fast.slow.ffmpeg.entity.Command

class ExecutorException(command: Command) : Exception(command.command())
