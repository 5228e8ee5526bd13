/*
 * Audio state carrying download progress as a fraction, from a percent divided by 100.
 */
package app.audio

data class AudioLoading(
    val progress: Float,
) : AudioState()
