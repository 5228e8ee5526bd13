/*
 * Status object for audio that is ready to use locally.
 */
package com.lordevio.ui.audio.library.entries

object AudioLoaded : AudioStatus()
