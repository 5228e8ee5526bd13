/*
 * Download-in-progress status whose progress is a fraction from 0 to 1.
 */
package com.lordevio.ui.audio.library.entries

data class AudioLoading(val progress: Float) : AudioStatus()
