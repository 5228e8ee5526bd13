/*
 * Closed set of states an audio entry can show while downloading.
 */
package com.lordevio.ui.audio.library.entries

sealed class AudioStatus
