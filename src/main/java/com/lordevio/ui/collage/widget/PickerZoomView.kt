/*
 * Shows zoomImage from the color_picker_zoom layout tinted with one given color. setColor replaces
 * the tint with a color state list that holds just that color for every state.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import editor.video.motion.fast.slow.R

class PickerZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.color_picker_zoom, this)
    }

    fun setColor(color: Int) {
        val image = findViewById<ImageView>(R.id.zoomImage)
        ImageViewCompat.setImageTintList(image!!, ColorStateList.valueOf(color))
    }

}
