/*
 * Draws a gradient tile with rounded corners and a ripple, built from a GradientItem's orientation
 * and start and end colours. setModel rebuilds the background only when the item changes. setSize
 * creates or updates layout params without triggering a relayout when the size is unchanged.
 */
package app.gradient

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.common.item.GradientItem
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import app.editor.util.ColorStateListFactory

class GradientView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Converted to pixels once at construction; the corner radius is used for both the gradient
     * and the ripple mask.
     */
    private val cornerRadius = dpToPx(8f)
    private val strokeWidth = dpToPxInt(2)
    private var model: GradientItem? = null

    private fun updateBackground() {
        val model = model
        if (model == null) {
            background = null
            return
        }
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // all corners share cornerRadius.
        val roundRadii = FloatArray(8) { cornerRadius }
        val shape = RoundRectShape(roundRadii, null, null)
        // The ripple uses the mask only for its shape and alpha, so the opaque paint confines the
        // ripple to the rounded outline.
        val maskDrawable = ShapeDrawable(shape).apply { paint.color = Color.WHITE }

        val drawable = GradientDrawable(model.orientation, intArrayOf(model.startColor, model.endColor))
            .apply {
                setCornerRadius(this@GradientView.cornerRadius)
                // The stroke colour comes from a colour state list keyed on state_selected, so
                // changing isSelected restyles the tile without a rebuild.
                setStroke(strokeWidth, ColorStateListFactory.createColorStateList(android.R.attr.state_selected, -1, 0))
            }
        // The ripple colour is the item's start colour, and the gradient is drawn underneath it.
        background = RippleDrawable(
            ColorStateList.valueOf(model.startColor),
            drawable,
            maskDrawable
        )
    }

    fun setSize(width: Int, height: Int) {
        var lp = layoutParams
        if (lp == null) {
            // A freshly created view has no params, so RecyclerView params are created with the
            // requested size.
            layoutParams = RecyclerView.LayoutParams(width, height)
        } else if (lp.width != width || lp.height != height) {
            lp.width = width
            lp.height = height
            layoutParams = lp
        }
    }

    fun setModel(model: GradientItem) {
        // Equality skips a rebind of the same item, which would otherwise rebuild every drawable.
        if (this.model == model) return
        this.model = model
        updateBackground()
    }
}
