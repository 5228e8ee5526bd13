/*
 * Declares a plain two-value enum with no behaviour of its own.
 */
package com.lordevio.ui.video.template.domain

enum class FrameRepeatMode {
    Exact,

    DuplicateEverySecond,
}
