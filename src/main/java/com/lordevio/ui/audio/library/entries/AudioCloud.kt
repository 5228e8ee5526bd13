/*
 * Status object for audio that is available remotely but not downloaded.
 */
package com.lordevio.ui.audio.library.entries

object AudioCloud : AudioStatus()
