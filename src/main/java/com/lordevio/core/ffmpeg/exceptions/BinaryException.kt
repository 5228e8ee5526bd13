/*
 * Thrown by the ffmpeg binary loader when installing an executable copy fails.
 */
package com.lordevio.core.ffmpeg.exceptions

class BinaryException : Exception()
