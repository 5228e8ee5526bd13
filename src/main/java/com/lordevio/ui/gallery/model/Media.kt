/*
 * Implementers report an integer kind, with constants for video and title entries.
 */
package com.lordevio.ui.gallery.model

interface Media {

    companion object {
        const val VIDEO = 0
        const val TITLE = 2
    }

    fun mediaType(): Int
}
