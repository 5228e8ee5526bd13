package com.lordevio.ui.canvas

import com.lordevio.core.filter.canvas.model.CanvasRatio

/*
 * The sizes of a ratio as its label reads them ("9:16" gives 9 wide and 16 high); CanvasRatio
 * stores the pair the other way round.
 */
val CanvasRatio.ratioWidth: Float get() = height.toFloat()
val CanvasRatio.ratioHeight: Float get() = width.toFloat()

/**
 * Square and upright ratios with a short label fit the narrow item; the titled Original and the
 * wide ratios take the medium one.
 */
val CanvasRatio.isCompact: Boolean get() = labelRes == 0 && ratioWidth <= ratioHeight
