package com.lordevio.ui.collage.widget.touches

/**
 * onZoom receives an absolute, clamped scale. onTranslation receives per-event deltas.
 */
interface ZoomListener {

    /**
     * Called every time scale has been changed
     * */
    fun onZoom(scale: Float)

    /**
     * Called every time translation has been done
     * */
    fun onTranslation(deltaX: Float, deltaY: Float)
}
