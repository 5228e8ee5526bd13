/*
 * Draws one canvas aspect ratio as a FrameLayout tile, with an icon box above a text label. Every
 * dimension comes from the companion's pixel sizes times a coefficient, and the width depends on
 * whether the ratio is compact. Sizes and child views are fixed at construction from the first
 * model. setModel later changes only the text and icon. Selection switches the box, icon tint and
 * label color through color state lists.
 */
package com.lordevio.ui.canvas

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.editor.util.ColorStateListFactory
import app.ui.util.dpToPx
import com.lordevio.core.filter.canvas.model.CanvasRatio
import editor.video.motion.fast.slow.R
import font.FontLoader
import kotlin.math.min
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class RatioItemView(
    context: Context,
    private var model: CanvasRatio,
    private val coefficient: Float
) : FrameLayout(context) {

    /**
     * With coefficient 1.1: item height 96dp*1.1 = 105.6dp, label 22dp, so the image area is
     * 83.6dp tall.
     */
    private val itemHeight = largeWidth * coefficient
    private val labelHeight = labelHeightDp * coefficient
    private val imageHeight = itemHeight - labelHeight
    private val padding = paddingDp * coefficient
    /**
     * For a compact item at coefficient 1: 54dp - 2*6dp = 42dp.
     */
    private val imageWidth = itemWidth(model) - padding * 2
    /**
     * The label's maximum sp size, rounded. Coefficient 1.2 gives 12sp.
     */
    private val textSize = (10f * coefficient).roundToInt()

    private val imageView = AppCompatImageView(context)
    private val textView = AppCompatTextView(context)

    private val cornerRadius = cornerRadiusDp * coefficient

    init {
        updateLayoutParams(model)
        setupChildViews(model)
        bindModel(model)
    }

    /**
     * The tile gets its scaled width and height. The icon box gets the aspect ratio's shape and
     * sits above the label.
     */
    private fun updateLayoutParams(model: CanvasRatio) {
        val outerHeight = itemHeight.toInt()
        val outerWidth = itemWidth(model).toInt()
        val current = layoutParams
        if (current == null) {
            layoutParams = RecyclerView.LayoutParams(outerWidth, outerHeight)
        } else if (current.width != outerWidth || current.height != outerHeight) {
            current.width = outerWidth
            current.height = outerHeight
            layoutParams = current
        }

        val width = imageWidth
        // Box height follows the ratio but is capped at the image area. At 42dp width, a 9:16
        // ratio gives 42/9*16 ≈ 74.7dp (under the 76dp cap), and 16:9 gives ≈ 23.6dp.
        val height = min(imageWidth / model.ratioWidth * model.ratioHeight, imageHeight)
        imageView.layoutParams?.let {
            if (it.width != width.toInt() || it.height != height.toInt()) {
                val params = (it as LayoutParams)
                params.width = width.toInt()
                params.height = height.toInt()
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                params.setMargins(0, 0, 0, labelHeight.toInt())
                layoutParams = params
            }
        } ?: kotlin.run {
            // New params align the box to the bottom, inset it by padding on both sides, and lift
            // it by the label height so it sits just above the text.
            LayoutParams(width.toInt(), height.toInt()).apply {
                gravity = Gravity.BOTTOM
                setMargins(padding.toInt(), 0, padding.toInt(), labelHeight.toInt())
                imageView.layoutParams = this
            }
        }

    }

    /**
     * The icon box background is a ripple. Its content is a rounded shape tinted white when
     * selected and dark grey otherwise. Its mask is the same shape filled, which keeps the ripple
     * within the rounded corners.
     */
    private fun setupChildViews(model: CanvasRatio) {
        imageView.id = generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val radii = FloatArray(8) { cornerRadius }
        val shape = RoundRectShape(radii, null, null)
        val fillView = ShapeDrawable(shape)
        fillView.paint.color = -0x1
        val rippleBorderView = ShapeDrawable(shape)
        rippleBorderView.setTintList(ColorStateListFactory.createSelectedColorStateList(Color.WHITE, 0xFF494949.toInt()))
        val bg = RippleDrawable(
            ColorStateList.valueOf(Color.WHITE),
            rippleBorderView,
            fillView
        )
        imageView.background = bg
        addView(imageView)

        textView.id = generateViewId()
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        textView.setTextColor(ColorStateListFactory.createSelectedColorStateList(Color.WHITE, 0xFF6B6B6B.toInt()))
        textView.setTypeface(FontLoader.load(context, R.font.roboto_medium))
        textView.gravity = Gravity.CENTER
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // The text auto-sizes between 8sp and the scaled textSize in 1sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, textSize, 1, TypedValue.COMPLEX_UNIT_SP)
        val labelParams = LayoutParams(LayoutParams.MATCH_PARENT, labelHeight.toInt())
        labelParams.gravity = Gravity.BOTTOM
        textView.layoutParams = labelParams
        addView(textView)

    }

    /**
     * A labelRes of 0 means there is no string resource, so the plain label text is used instead.
     */
    private fun bindModel(model: CanvasRatio) {
        if (model.labelRes != 0) {
            textView.setText(model.labelRes)
        } else {
            textView.setText(model.label)
        }
        imageView.setImageResource(model.iconRes)
        // The icon is black when selected, over the white box, and white otherwise.
        ImageViewCompat.setImageTintList(imageView, ColorStateListFactory.createSelectedColorStateList(Color.BLACK, Color.WHITE))
    }

    /**
     * Compact ratios use the 54dp width and others 68dp, both scaled by the coefficient.
     */
    private fun itemWidth(model: CanvasRatio): Float {
        return when {
            model.isCompact -> smallWidth
            else -> mediumWidth
        } * coefficient
    }

    /**
     * These values are in pixels via dpToPx. The public widths are shared with CanvasRatioListView
     * so its coefficient and height match these items.
     */
    companion object {

        val largeWidth = dpToPx(96f)
        val smallWidth = dpToPx(54f)
        val mediumWidth = dpToPx(68f)

        private val paddingDp = dpToPx(6f)
        private val cornerRadiusDp = dpToPx(10f)
        private val labelHeightDp = dpToPx(20f)
    }

    /**
     * Rebinds only the text and icon. Layout sizes stay those of the model given at construction.
     */
    fun setModel(model: CanvasRatio) {
        if (this.model != model) {
            this.model = model
            bindModel(model)
        }
    }

    /**
     * The label's text color is a selected-state list, so selection is forwarded to it here.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        textView.isSelected = selected
    }

}
