/*
 * View and canvas helpers. The clip-out uses clipOutRect on API 26 and later and a difference clip
 * below that. The bounds copy adds translation to the layout edges. The remaining helpers resolve
 * a measure spec into a size and set a top margin.
 */
package app.ui.util

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.View
import android.view.ViewGroup

fun Canvas.clipOutCompat(left: Float, top: Float, right: Float, bottom: Float) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        clipOutRect(left, top, right, bottom)
    } else {
        @Suppress("DEPRECATION")
        clipRect(left, top, right, bottom, Region.Op.DIFFERENCE)
    }
}

fun View.copyTranslatedBounds(rectF: RectF) {
    // Adding the translation makes the rect match where the view is drawn, not where it was laid
    // out.
    rectF.top = top.toFloat() + translationY
    rectF.bottom = bottom.toFloat() + translationY
    rectF.left = left.toFloat() + translationX
    rectF.right = right.toFloat() + translationX
}

fun resolveMeasuredSize(suggestedMinimumSize: Int, measureSpec: Int): Int {
    val result: Int
    val specMode = View.MeasureSpec.getMode(measureSpec)
    val specSize = View.MeasureSpec.getSize(measureSpec)

    // Any mode other than EXACTLY or AT_MOST, such as UNSPECIFIED, returns the suggested minimum
    // as it is.
    when (specMode) {
        View.MeasureSpec.EXACTLY -> {
            result = specSize
        }
        View.MeasureSpec.AT_MOST -> {
            // AT_MOST caps the minimum at the spec size; a minimum of 120 under AT_MOST 100 gives
            // 100.
            result = if (suggestedMinimumSize < specSize)
                suggestedMinimumSize
            else
                specSize
        }
        else ->
            result = suggestedMinimumSize

    }
    return result
}

fun View.setTopMargin(value: Int) {
    // The cast throws if the view's layout params are not MarginLayoutParams.
    with(layoutParams as ViewGroup.MarginLayoutParams) {
        topMargin = value
        // Assigning the same params back makes the view request a new layout, which changing the
        // field alone does not do.
        layoutParams = this
    }
}
