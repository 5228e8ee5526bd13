package com.lordevio.ui.base.view

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Keeps a view shifted vertically by [topAndBottomOffset] from where layout placed it:
 * [onViewLayout] records the laid-out top after each layout and re-applies the offset.
 */
class ViewOffsetHelper(private val view: View) {

    private var layoutTop = 0

    var topAndBottomOffset: Int = 0
        set(value) {
            if (field != value) {
                field = value
                applyOffsets()
            }
        }

    fun onViewLayout() {
        layoutTop = view.top
        applyOffsets()
    }

    private fun applyOffsets() {
        ViewCompat.offsetTopAndBottom(view, topAndBottomOffset - (view.top - layoutTop))
    }
}
