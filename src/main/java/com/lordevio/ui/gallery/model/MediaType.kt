/*
 * Two kinds of gallery media: video or image.
 */
package com.lordevio.ui.gallery.model

enum class MediaType {
    Video,
    Image
}
