/*
 * Computes half the smallest side across a list of rects, or Float.MAX_VALUE for an empty list.
 */
@file:JvmName("CollageUtilsKt")

package com.lordevio.ui.collage

import android.graphics.RectF

val List<RectF>.minRectRadius: Float
    get() {
        var result = java.lang.Float.MAX_VALUE

        forEach { result = Math.min(Math.min(it.width(), it.height()) / 2f, result) }

        return result
    }
