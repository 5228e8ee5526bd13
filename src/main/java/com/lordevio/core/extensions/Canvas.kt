/*
 * Runs a drawing block with the canvas translated, then rotated and scaled like the given view
 * around the origin.
 */
package com.lordevio.core.extensions

import android.graphics.Canvas
import android.view.View

inline fun Canvas.withView(translationX: Float = 0f, translationY: Float = 0f, view: View, block: Canvas.() -> Unit) {
    val nC = save()

    translate(translationX, translationY)
    try {
        val r = view.rotation
        val nR = save()

        rotate(r, 0f, 0f)
        try {
            val sX = view.scaleX
            val sY = view.scaleY
            val nS = save()

            scale(sX, sY, 0f, 0f)
            try {
                block()
            } finally {
                restoreToCount(nS)
            }
        } finally {
            restoreToCount(nR)
        }
    } finally {
        restoreToCount(nC)
    }
}
