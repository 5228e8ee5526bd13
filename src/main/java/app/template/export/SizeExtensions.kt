/*
 * Converts a Size into canvas and ffmpeg-label forms.
 */
package app.template.export

import com.lordevio.core.filter.canvas.model.CanvasSize
import com.lordevio.core.filter.composer.Size

/**
 * All six canvas dimensions take the same width and height.
 */
fun Size.toCanvasSize() = CanvasSize(
    internalWidth = width,
    internalHeight = height,
    widthResult = width,
    heightResult = height,
    width = width,
    height = height,
)

/**
 * For example, 720 by 1280 gives "w=720:h=1280".
 */
fun Size.toLabel() = "w=$width:h=$height"
