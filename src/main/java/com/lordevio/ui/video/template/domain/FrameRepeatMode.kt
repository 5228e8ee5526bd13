package com.lordevio.ui.video.template.domain

internal enum class FrameRepeatMode {
    Exact,

    DuplicateEverySecond,
}
