/*
 * Sealed root shared by AudioIdle, AudioLoading and AudioReady.
 */
package app.audio

sealed class AudioState
