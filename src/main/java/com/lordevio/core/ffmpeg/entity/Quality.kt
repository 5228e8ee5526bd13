package com.lordevio.core.ffmpeg.entity

/**
 * Export quality; the one enum stands in editor.video.motion.fast.slow.ffmpeg.entity.
 */
typealias Quality = editor.video.motion.fast.slow.ffmpeg.entity.Quality
