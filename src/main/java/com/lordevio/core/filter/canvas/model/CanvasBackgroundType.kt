/*
 * Kinds of canvas background, each with the string resource for its label. CanvasBackground
 * parcels them by name.
 */
package com.lordevio.core.filter.canvas.model

import androidx.annotation.StringRes
import editor.video.motion.fast.slow.R

enum class CanvasBackgroundType(@param:StringRes val labelRes: Int) {
    None(R.string.canvas_type_none),
    Blur(R.string.canvas_type_blur),
    Color(R.string.canvas_type_color),
    Gradient(R.string.canvas_type_gradient)
}
