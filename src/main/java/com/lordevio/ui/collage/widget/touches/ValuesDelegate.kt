/*
 * Exposes the current scale and offsets; ZoomManager reads only the scale.
 */
package com.lordevio.ui.collage.widget.touches

interface ValuesDelegate {

    val scale: Float

    val offsetY: Float
    val offsetX: Float
}
