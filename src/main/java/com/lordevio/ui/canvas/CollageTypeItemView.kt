/*
 * Draws one BackgroundGradient as an 80x56dp rounded rectangle that is its own background, with no
 * child views. setModel rebuilds the background only when the gradient changes. The background is
 * a ripple tinted with the gradient's start color, masked to the same rounded shape. Its 2dp
 * stroke follows the selected state.
 */
package com.lordevio.ui.canvas

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.editor.util.ColorStateListFactory
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import com.lordevio.ui.collage.enums.BackgroundGradient

@SuppressLint("ViewConstructor")
class CollageTypeItemView(context: Context) : View(context) {

    private val itemHeight = dpToPxInt(56)
    private val itemWidth = dpToPxInt(80)

    private var model: BackgroundGradient? = null

    init {
        updateLayoutParams()
    }

    /**
     * Sets a fixed RecyclerView size, and reassigns the params only when they are missing or
     * differ, to avoid extra layout requests.
     */
    private fun updateLayoutParams() {
        val height = itemHeight
        val width = itemWidth
        val params = layoutParams
        if (params == null) {
            layoutParams = RecyclerView.LayoutParams(width, height)
        } else if (params.width != width || params.height != height) {
            params.width = width
            params.height = height
            layoutParams = params
        }
    }


    private fun updateBackground() {
        val model = model
        if (model == null) {
            background = null
        } else {
            val cornerRadiusPx = dpToPx(8f)
            // RoundRectShape takes eight radii, an x and y pair for each corner. All are 8dp,
            // matching the gradient's cornerRadius so the ripple mask fits the fill.
            val selectedDrawable = ShapeDrawable(RoundRectShape(FloatArray(8) { cornerRadiusPx }, null, null))
            selectedDrawable.paint.color = 0xFFFFFFFF.toInt()
            // Draws from startColor to endColor along the model's orientation.
            val drawable = GradientDrawable(model.orientation, intArrayOf(model.startColor, model.endColor))
            drawable.cornerRadius = cornerRadiusPx
            drawable.setStroke(dpToPxInt(2), ColorStateListFactory.createSelectedColorStateList(0xFFFFFFFF.toInt(), 0x0))
            val background = RippleDrawable(
                ColorStateList.valueOf(model.startColor),
                drawable,
                selectedDrawable
            )
            setBackground(background)
        }
    }

    /**
     * Same-model rebinds keep the existing drawables instead of allocating new ones.
     */
    fun setModel(model: BackgroundGradient) {
        if (this.model != model) {
            this.model = model
            updateBackground()
        }
    }
}
