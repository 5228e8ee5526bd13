/*
 * Sizes a ConstraintLayout as a fraction of the screen, with width and height handled separately
 * and each capped by a maximum pixel size, all read from XML attributes. The screen dimensions are
 * read once at construction. In onMeasure, each side with a percent gets an exact spec, while a
 * side without one keeps the spec from its parent.
 */
package com.lordevio.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import editor.video.motion.fast.slow.R
import app.ui.util.getScreenHeight
import app.ui.util.getScreenWidth
import kotlin.math.min

open class ScreenPercentConstraintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * -1 marks that no percent was given, so that side is measured normally.
   */
  private var widthPercent = -1f
  private var heightPercent = -1f

  /**
   * Read only once, so later changes to the screen size are not picked up by this instance.
   */
  private val screenWidth = context.getScreenWidth()
  private val screenHeight = context.getScreenHeight()

  /**
   * Int.MAX_VALUE means no cap applies.
   */
  private var maxWidth = Int.MAX_VALUE
  private var maxHeight = Int.MAX_VALUE

  init {
    initAttributes(context, attrs, defStyleAttr, 0)
  }

  private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    if (attrs == null) return
    val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ScreenPercentConstraintView, defStyleAttr, defStyleRes)
    try {
      widthPercent = a.getFloat(R.styleable.ScreenPercentConstraintView_spcHorizontalPercent, widthPercent)
      heightPercent = a.getFloat(R.styleable.ScreenPercentConstraintView_spcHeightPercent, heightPercent)
      maxWidth = a.getDimensionPixelOffset(R.styleable.ScreenPercentConstraintView_spcUpperWidth, maxWidth)
      maxHeight = a.getDimensionPixelOffset(R.styleable.ScreenPercentConstraintView_spcVerticalMax, maxHeight)
    } finally {
      a.recycle()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthSize = if (widthPercent != -1f) {
      // For example, a screen width of 1080 and a percent of 0.8 give 864, which is then lowered
      // to maxWidth if that is smaller.
      View.MeasureSpec.makeMeasureSpec(min((screenWidth * widthPercent).toInt(), maxWidth), View.MeasureSpec.EXACTLY)
    } else {
      widthMeasureSpec
    }

    val heightSize = if (heightPercent != -1f) {
      View.MeasureSpec.makeMeasureSpec(min((screenHeight * heightPercent).toInt(), maxHeight), View.MeasureSpec.EXACTLY)
    } else {
      heightMeasureSpec
    }

    super.onMeasure(widthSize, heightSize)
  }
}
