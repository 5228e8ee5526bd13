/*
 * Declares the two processing modes, ByItems and ByVariantsList, as a plain enum.
 */
package com.lordevio.ui.video.template.domain

enum class ProcessingMode {
    ByItems,

    ByVariantsList,
}
