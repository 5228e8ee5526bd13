// Stand-in for RealtimeBlurView (blur library, not served by the registry): a plain view that draws a translucent overlay colour over what lies behind it, without blurring it.
package com.github.mmin18.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

open class RealtimeBlurView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val overlayColor = 0xAAFFFFFF.toInt()

    init {
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(overlayColor)
    }
}
