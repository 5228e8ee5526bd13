/*
 * Draws one background-type choice as a 52x60dp tile: a circular preview above a text label at the
 * bottom. Child views are created once in init. setModel then swaps the label text and rebuilds
 * the preview background only when the model changes. The preview is wrapped in a white ripple
 * masked to an oval, and its stroke and the label color follow the view's selected state through
 * color state lists.
 */
package com.lordevio.ui.canvas

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.editor.util.ColorStateListFactory
import app.ui.dimens.dpToPxInt
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import com.lordevio.ui.collage.enums.BackgroundGradient
import drawables.BlurPreviewDrawable
import drawables.NonePreviewDrawable
import editor.video.motion.fast.slow.R
import font.FontLoader

@SuppressLint("ViewConstructor")
class CanvasTypeItemView(context: Context) : FrameLayout(context) {

    private val itemHeight = dpToPxInt(60)
    private val itemWidth = dpToPxInt(52)
    private val padding = dpToPxInt(6)
    private val labelHeight = dpToPxInt(20)

    /**
     * Preview is 52 - 2*6 = 40dp wide and 60 - 20 = 40dp tall, so the oval drawables render as
     * circles.
     */
    private val previewWidth = itemWidth - padding * 2
    private val previewHeight = itemHeight - labelHeight

    private val previewView = View(context)
    private val labelView = AppCompatTextView(context)

    private var model: CanvasBackgroundType? = null

    init {
        updateLayoutParams()
        setupViews()
    }

    /**
     * Gives the tile a fixed RecyclerView size and places the preview directly above the label
     * strip, with horizontal padding.
     */
    private fun updateLayoutParams() {
        val current = layoutParams
        if (current == null) {
            layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)
        } else if (current.width != itemWidth || current.height != itemHeight) {
            current.width = itemWidth
            current.height = itemHeight
            layoutParams = current
        }

        val width = previewWidth
        val height = previewHeight

        previewView.layoutParams?.let {
            if (it.width != width || it.height != height) {
                // An existing preview params object is cast to FrameLayout.LayoutParams, which is
                // the type this FrameLayout assigns in the branch below.
                val params = (it as LayoutParams)
                params.width = width
                params.height = height
                params.gravity = Gravity.BOTTOM
                params.setMargins(padding, 0, padding, labelHeight)
                previewView.layoutParams = params
            }
        } ?: kotlin.run {
            LayoutParams(width, height).apply {
                gravity = Gravity.BOTTOM
                setMargins(padding, 0, padding, labelHeight)
                previewView.layoutParams = this
            }
        }

    }

    /**
     * Oval filled with GRADIENT_2's colors and orientation. Its 2dp stroke comes from a state list
     * built from white and transparent, so the ring follows the drawable's state.
     */
    private fun createGradientDrawable(): GradientDrawable {
        val gradient = GradientDrawable(BackgroundGradient.GRADIENT_2.orientation, BackgroundGradient.GRADIENT_2.colors)
        gradient.shape = GradientDrawable.OVAL
        gradient.setStroke(dpToPxInt(2), ColorStateListFactory.createSelectedColorStateList(0xFFFFFFFF.toInt(), 0x0))
        return gradient
    }

    /**
     * Oval sweep gradient through a fixed color wheel. It uses the same state-dependent 2dp stroke
     * as the gradient preview.
     */
    private fun createColorDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.gradientType = GradientDrawable.SWEEP_GRADIENT
        drawable.colors = intArrayOf(
            0xFFEA4D4D.toInt(),
            0xFFEAAB4D.toInt(),
            0xFFCBEA4D.toInt(),
            0xFF4DEA8C.toInt(),
            0xFF4DBBEA.toInt(),
            0xFF4D5AEA.toInt(),
            0xFF9E4DEA.toInt(),
            0xFFEA4DD7.toInt(),
            0xFFEA4D79.toInt()
        )
        drawable.shape = GradientDrawable.OVAL
        drawable.setStroke(dpToPxInt(2), ColorStateListFactory.createSelectedColorStateList(0xFFFFFFFF.toInt(), 0x0))
        return drawable
    }

    /**
     * Adds the preview first and the label second, so the label draws on top. The label is a 20dp
     * bottom strip whose text auto-sizes between 8sp and 10sp in 1sp steps.
     */
    private fun setupViews() {
        previewView.id = generateViewId()
        addView(previewView)

        labelView.id = generateViewId()
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        labelView.setTextColor(ColorStateListFactory.createSelectedColorStateList(Color.WHITE, 0xFF6B6B6B.toInt()))
        labelView.setTypeface(FontLoader.load(context, R.font.roboto_medium))
        labelView.gravity = Gravity.CENTER
        TextViewCompat.setAutoSizeTextTypeWithDefaults(labelView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(labelView, 8, 10, 1, TypedValue.COMPLEX_UNIT_SP)
        val labelParams = LayoutParams(LayoutParams.MATCH_PARENT, labelHeight)
        labelParams.gravity = Gravity.BOTTOM
        labelView.layoutParams = labelParams
        addView(labelView)

    }

    /**
     * A null model clears both the text and the preview. Otherwise the preview drawable is chosen
     * by type and wrapped in a ripple.
     */
    private fun updateContent() {
        val model = model
        if (model == null) {
            labelView.text = ""
            previewView.background = null
        } else {
            labelView.setText(model.labelRes)
            // Becomes the ripple's mask layer, which keeps the touch ripple inside the oval.
            val selectedDrawable = ShapeDrawable(OvalShape())
            selectedDrawable.paint.color = 0xFFFFFFFF.toInt()
            val background: Drawable
            // Every branch must assign background, so each new CanvasBackgroundType constant needs
            // its own branch here.
            when (model) {
                CanvasBackgroundType.None -> {
                    background = NonePreviewDrawable()
                }
                CanvasBackgroundType.Blur -> {
                    val uri = Uri.parse("file:///storage/emulated/0/DCIM/LordevioAppTest/lordevio4835975261826764572.mp4")
                    background = BlurPreviewDrawable(this, uri)
                }
                CanvasBackgroundType.Gradient -> {
                    background = createGradientDrawable()
                }
                CanvasBackgroundType.Color -> {
                    background = createColorDrawable()
                }
            }
            previewView.background = RippleDrawable(
                ColorStateList.valueOf(Color.WHITE),
                background,
                selectedDrawable
            )

        }
    }

    /**
     * Skips the rebuild when RecyclerView rebinds the same type, because each call allocates new
     * drawables.
     */
    fun setModel(model: CanvasBackgroundType) {
        if (this.model != model) {
            this.model = model
            updateContent()
        }
    }
}
