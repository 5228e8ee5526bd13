/*
 * Exception that carries only a caller-supplied message string.
 */
package com.lordevio.core.ffmpeg.exceptions

class VideoException(message: String) : Exception(message)
