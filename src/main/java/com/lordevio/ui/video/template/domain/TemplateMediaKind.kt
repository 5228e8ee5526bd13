/*
 * Maps each kind to a gallery MediaType; PhotoAndVideo has no single type, so it yields null.
 */
package com.lordevio.ui.video.template.domain

import com.lordevio.ui.gallery.entity.MediaType

enum class TemplateMediaKind {
    OnlyPhoto,
    PhotoAndVideo,
    OnlyVideo;

    val type: MediaType?
        get() = when (this) {
            OnlyPhoto -> MediaType.Image
            OnlyVideo -> MediaType.Video
            PhotoAndVideo -> null
        }

}
