package app.lordevio.common.item

import com.lordevio.ui.collage.enums.BackgroundGradient

/** The photo collage's background gradients are the video collage's: one list under two names. */
typealias GradientItem = BackgroundGradient
