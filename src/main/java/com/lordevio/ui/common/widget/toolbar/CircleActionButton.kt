/*
 * Renders a fixed-size circular button whose background is a ripple over a tinted oval, with an
 * optional icon layered on top. Colors and the icon come from XML attributes at construction.
 * buildBackground then assembles the layers, and the tint helpers apply the color state lists. The
 * public setters replace a color or the icon and reapply tints, and a new icon rebuilds the whole
 * background.
 */
package com.lordevio.ui.common.widget.toolbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.use
import androidx.core.graphics.drawable.DrawableCompat
import drawables.DrawableLoader
import editor.video.motion.fast.slow.R
import app.editor.util.ColorResolver
import app.ui.dimens.dpToPxInt

class CircleActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var circleColor: ColorStateList? = null
    private var iconColor: ColorStateList? = null

    private var rippleBackground: Drawable? = null
    private var iconDrawable: Drawable? = null
    private var circleDrawable: Drawable? = null

    init {
        readAttributes(context, attrs, defStyleAttr)
        buildBackground()
        tintIcon()
        tintCircle()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return
        // Colors and the icon are read by styleable index through ColorResolver. With no
        // attributes, all of them stay null and no tint is applied.
        context.theme.obtainStyledAttributes(attrs, R.styleable.CircleActionButton, defStyleAttr, 0).use {
            circleColor = ColorResolver.resolveColorStateList(context, it, 4)
            iconColor = ColorResolver.resolveColorStateList(context, it, 5)
            ColorResolver.resolveColorStateList(context, it, 7)
            iconDrawable = ColorResolver.resolveDrawable(context, it, 6)
        }
    }

    private fun buildBackground() {
        iconColor?.let {
            iconDrawable?.let { drawable ->
                DrawableCompat.setTintList(DrawableCompat.wrap(drawable), it)
            }
        }

        // The same oval also serves as the ripple mask, so the ripple is clipped to the circle
        // rather than to the view's rectangle.
        val shape = OvalShape()
        val mask = ShapeDrawable(shape).apply {
            paint.color = Color.WHITE
        }

        circleDrawable = ShapeDrawable(shape)

        // The circle is the bottom layer, and the icon, when present, is drawn over it.
        val background = if (iconDrawable == null) {
            LayerDrawable(arrayOf(circleDrawable))
        } else {
            LayerDrawable(arrayOf(circleDrawable, iconDrawable))
        }

        rippleBackground = RippleDrawable(
            ColorStateList.valueOf(Color.WHITE),
            background,
            mask
        )

        super.setBackground(rippleBackground)
    }

    private fun tintCircle() {
        circleDrawable?.setTintList(circleColor)
    }

    private fun tintIcon() {
        iconDrawable?.setTintList(iconColor)
    }

    override fun dispatchSetPressed(pressed: Boolean) = Unit

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired size is the fixed 36dp diameter plus padding. For example, 8dp padding on
        // each side asks for 52dp, and resolveSizeAndState still lets an exact or smaller parent
        // spec override it.
        val widthSize = paddingLeft + SIZE + paddingRight
        val heightSize = paddingTop + SIZE + paddingBottom
        val width = resolveSizeAndState(widthSize, widthMeasureSpec, 1)
        val height = resolveSizeAndState(heightSize, heightMeasureSpec, 1)
        setMeasuredDimension(width, height)
    }

    fun setCircleColor(color: Int) {
        circleColor = ColorStateList.valueOf(color)
        tintCircle()
    }

    fun setIconColor(color: Int) {
        iconColor = ColorStateList.valueOf(color)
        tintIcon()
    }

    /**
     * The background is rebuilt because the icon is a layer inside it, so only assigning the field
     * would leave the old icon drawn.
     */
    fun setIconResource(drawableRes: Int) {
        iconDrawable = DrawableLoader.loadDrawable(context, drawableRes)
        buildBackground()
        tintCircle()
    }

    companion object {
        private val SIZE = dpToPxInt(36)
    }
}
