/*
 * Builds one fixed-size tile made of an icon and a label beneath it. All sizes are derived from dp
 * constants multiplied by the scale passed in. The init block sizes the tile and icon, builds the
 * styled child views and then binds the Ratio's text and icon, in that order. The icon width comes
 * from the tile width and side margins, and its height follows the ratio's proportions up to a
 * cap. Selection switches the color state lists on the icon background, the icon tint and the
 * label text. setItem only rebinds the text and icon, so the sizes stay as they were computed at
 * construction.
 */
package app.ratio

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.common.item.Ratio
import com.lordevio.ui.base.extensions.dp
import app.editor.util.ColorStateListFactory
import kotlin.math.roundToInt

@SuppressLint("ViewConstructor")
class RatioItemView(
    context: Context,
    model: Ratio,
    private val scale: Float,
) : FrameLayout(context) {

    companion object {
        private val WIDTH_LARGE = 96f.dp
        private val WIDTH_SMALL = 54f.dp
        private val WIDTH_MEDIUM = 68f.dp
        private val MARGIN_SMALL = 2f.dp
        private val PADDING_SMALL = 10f.dp
        private val MARGIN_LARGE = 20f.dp
    }

    private var ratio: Ratio = model
    private val imageView: AppCompatImageView
    private val labelView: AppCompatTextView

    /**
     * With scale 1 the tile is 96dp tall and the bottom strip is 20dp. That leaves 76dp for the
     * icon, and the label sits in the strip below it.
     */
    private val itemHeight = WIDTH_LARGE * scale
    private val bottomMargin = MARGIN_LARGE * scale
    private val imageMaxHeight = itemHeight - bottomMargin
    private val sideMargin = MARGIN_SMALL * scale
    /**
     * This reads the currentWidth getter, so it depends on ratio, which is declared above it. For
     * a small ratio at scale 1 the result is 54 - 2*2 = 50dp.
     */
    private val imageWidth = (currentWidth - sideMargin * 2)
    /**
     * Used as the label size in sp and as the autosize upper bound. For example, scale 1.2 gives
     * 12.
     */
    private val textSize = (10f * scale).roundToInt()
    private val cornerRadius = PADDING_SMALL * scale

    init {
        imageView = AppCompatImageView(context)
        labelView = AppCompatTextView(context)
        updateLayout()
        buildViews()
        bindData()
    }

    private fun updateLayout() {
        val height = itemHeight.toInt()
        val width = currentWidth.toInt()

        val layoutParams = layoutParams
        if (layoutParams == null) {
            this.layoutParams = RecyclerView.LayoutParams(width, height)
        } else if (layoutParams.width != width || layoutParams.height != height) {
            layoutParams.width = width
            layoutParams.height = height
            this.layoutParams = layoutParams
        }

        val imageWidth = imageWidth
        // The icon height keeps the ratio's proportions. For a 50dp icon, a 16:9 ratio gives
        // 50/16*9 ≈ 28dp, while a 9:16 ratio gives about 89dp, which is capped to 76dp.
        val imageHeight = (imageWidth / ratio.width * ratio.height)
            .coerceAtMost(imageMaxHeight)
            .toInt()

        val imageLayoutParams = imageView.layoutParams
        if (imageLayoutParams == null) {
            imageView.layoutParams = LayoutParams(imageWidth.toInt(), imageHeight).apply {
                setMargins(sideMargin.toInt(), 0, sideMargin.toInt(), bottomMargin.toInt())
                gravity = Gravity.BOTTOM
            }
        } else if (imageLayoutParams.width != imageWidth.toInt() || imageLayoutParams.height != imageHeight) {
            imageLayoutParams as LayoutParams
            imageLayoutParams.width = imageWidth.toInt()
            imageLayoutParams.height = imageHeight
            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            imageLayoutParams.setMargins(0, 0, 0, bottomMargin.toInt())
            this.layoutParams = imageLayoutParams
        }
    }

    private fun buildViews() {
        // Image view
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // RoundRectShape takes eight radii, an x and a y value for each of the four corners.
        val radius = FloatArray(8) { cornerRadius }
        val shape = RoundRectShape(radius, null, null)
        // The ripple is white. Its content shape is white when selected and dark gray otherwise,
        // and the white mask shape keeps the ripple inside the rounded corners.
        val rippleDrawable = RippleDrawable(
            ColorStateList.valueOf(0xFFFFFFFF.toInt()),
            ShapeDrawable(shape).apply {
                setTintList(
                    ColorStateListFactory.createColorStateList(
                        android.R.attr.state_selected,
                        0xFFFFFFFF.toInt(),
                        0xFF494949.toInt(),
                    )
                )
            },
            ShapeDrawable(shape).apply {
                paint?.color = 0xFFFFFFFF.toInt()
            }
        )
        imageView.background = rippleDrawable
        addView(imageView)

        // Label view
        labelView.id = View.generateViewId()
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        labelView.setTextColor(
            ColorStateListFactory.createColorStateList(
                android.R.attr.state_selected,
                0xFFFFFFFF.toInt(),
                0xFF6B6B6B.toInt(),
            )
        )
        labelView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        labelView.gravity = Gravity.CENTER
        // Uniform autosize shrinks the label from textSize down to 8sp in 1sp steps, so longer
        // titles fit the fixed strip.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            labelView,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM,
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            labelView,
            8,
            textSize,
            1,
            TypedValue.COMPLEX_UNIT_SP,
        )
        // The label fills the bottom strip, whose height equals the image's bottom margin, so it
        // does not overlap the icon.
        labelView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomMargin.toInt()).apply {
            gravity = Gravity.BOTTOM
        }
        addView(labelView)
    }

    private fun bindData() {
        // A titleRes of 0 means no string resource, so the plain title text is shown instead.
        if (ratio.titleRes != 0) {
            labelView.setText(ratio.titleRes)
        } else {
            labelView.text = ratio.title
        }
        imageView.setImageResource(ratio.iconRes)
        // The icon is tinted black when selected and white otherwise, to contrast with the
        // background, which is white when selected and gray otherwise.
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateListFactory.createColorStateList(
                android.R.attr.state_selected,
                0xFF000000.toInt(),
                0xFFFFFFFF.toInt(),
            )
        )
    }

    private val currentWidth
        get() = if (ratio.isSmall) WIDTH_SMALL * scale else WIDTH_MEDIUM * scale

    /**
     * An equal model skips rebinding. Only the text and icon are refreshed, not the layout sizes.
     */
    fun setItem(model: Ratio) {
        if (ratio != model) {
            ratio = model
            bindData()
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        labelView.isSelected = selected
    }
}
