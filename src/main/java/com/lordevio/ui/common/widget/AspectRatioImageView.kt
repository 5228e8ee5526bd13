/*
 * Forces one side of an image view's measured size to follow a ratio of the other side. The mode
 * and ratio come from XML attributes at construction, and setAspect or setAspectMode can change
 * them later, each triggering a new layout pass. The mode and aspect are saved to and restored
 * from a Bundle in instance state. onMeasure lets the superclass measure first, then recomputes
 * the dependent side with computeAspectSize and measures again with exact specs. A vertical
 * orientation derives width from height; any other value derives height from width.
 */
package com.lordevio.ui.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import editor.video.motion.fast.slow.R

open class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

  companion object {
    /**
     * Ratio of the sides, 9:16
     */
    private const val WIDESCREEN_ASPECT = 0.5625F

    /**
     * Ratio of the sides, 3:4
     */
    private const val STANDARD_ASPECT = 0.75F
  }

  /**
   * value is the integer stored in the layout attribute aspectMode. Unknown values fall back to
   * NONE.
   */
  enum class Mode(val value: Int) {
    NONE(0),
    CUSTOM(1),
    SQUARE(2),
    CINEMA(3),
    DISPLAY(4),
    PHOTO(5)
  }

  /**
   * 0 equals LinearLayout.HORIZONTAL, so by default the height is derived from the width.
   */
  private var orientation = 0
  /**
   * Read only in CUSTOM mode.
   */
  private var aspect = 1F
  private var mode = Mode.NONE

  init {
    initAttributes(context, attrs, defStyleAttr, 0)
  }

  @Suppress("SameParameterValue")
  private fun computeAspectSize(size: Int, base: Int): Int = when (mode) {
    Mode.SQUARE -> size
    Mode.CINEMA -> (size * WIDESCREEN_ASPECT).toInt()
    Mode.CUSTOM -> (size * aspect).toInt()
    // Uses the window's current width-to-height ratio, read again on every measure. For example, a
    // 1080x1920 window gives size * 0.5625.
    Mode.DISPLAY -> {
      val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      val display = windowManager.defaultDisplay
      val point = Point()
      display.getSize(point)
      (size * (point.x.toFloat() / point.y)).toInt()
    }
    Mode.PHOTO -> (size * STANDARD_ASPECT).toInt()
    else -> base
  }

  private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    if (attrs == null) return
    val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, defStyleRes)
    try {
      when (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0)) {
        // The custom aspect is aspectX divided by aspectY, each defaulting to 1. For
        // example, 16 and 9 give about 1.78.
        Mode.CUSTOM.value -> mode = Mode.CUSTOM
                .also { aspect = a.getFloat(R.styleable.AspectRatioImageView_aspectX, 1F) / a.getFloat(R.styleable.AspectRatioImageView_aspectY, 1F) }
        Mode.CINEMA.value -> mode = Mode.CINEMA
        Mode.DISPLAY.value -> mode = Mode.DISPLAY
        Mode.PHOTO.value -> mode = Mode.PHOTO
        Mode.SQUARE.value -> mode = Mode.SQUARE
        else -> mode = Mode.NONE
      }
      setOrientation(a.getInt(R.styleable.AspectRatioImageView_axisOrientation, 0))
    } finally {
      // Recycled in finally so the TypedArray is released even if reading an attribute throws.
      a.recycle()
    }
  }

  // Sets the orientation; only horizontal or vertical values are accepted
  private fun setOrientation(orientation: Int) {
    if (orientation == LinearLayout.HORIZONTAL || orientation == LinearLayout.VERTICAL) {
      this.orientation = orientation
    }
  }

  /**
   * Overriding this method allows us to "fake" the size we send up to our super.  This will cause
   * the content to be scaled how we want it.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    var width = measuredWidth
    var height = measuredHeight
    if (orientation == LinearLayout.VERTICAL) {
      width = computeAspectSize(height, width)
    } else {
      // For example, in PHOTO mode a measured width of 800 gives a height of 600.
      height = computeAspectSize(width, height)
    }
    val widthSize = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
    val heightSize = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    // The first super call is needed to fill measuredWidth and measuredHeight. This second call
    // fixes both sides exactly, so the image is laid out at the computed size.
    super.onMeasure(widthSize, heightSize)
  }

  @SuppressLint("MissingSuperCall")
  override fun onRestoreInstanceState(state: Parcelable?) {
    // Any state that is not a Bundle goes straight to the superclass, because this class only
    // saves Bundles.
    if (state == null || state !is Bundle) {
      super.onRestoreInstanceState(state)
      return
    }

    // These keys must match onSaveInstanceState. The mode is stored by its enum name, so valueOf
    // throws if the saved name matches no Mode constant. Orientation is not saved; it comes only
    // from the attributes read at construction.
    mode = Mode.valueOf(state.getString("kit.ui.widget.State.ModeDraw")!!)
    aspect = state.getFloat("kit.ui.widget.State.Aspect")
    val superState = state.getParcelable<Parcelable>("kit.ui.widget.State.Super")
    super.onRestoreInstanceState(superState)
  }

  @SuppressLint("MissingSuperCall")
  override fun onSaveInstanceState(): Parcelable = Bundle().apply {
    putParcelable("kit.ui.widget.State.Super", super.onSaveInstanceState())
    putFloat("kit.ui.widget.State.Aspect", aspect)
    putString("kit.ui.widget.State.ModeDraw", mode.name)
  }

  /**
   * A new value always switches the mode to CUSTOM. Passing the current aspect changes nothing,
   * even when the view is in another mode.
   */
  fun setAspect(aspect: Float) {
    if (this.aspect != aspect) {
      this.aspect = aspect
      mode = Mode.CUSTOM
      requestLayout()
    }
  }

  fun setAspectMode(mode: Mode) {
    if (this.mode != mode) {
      this.mode = mode
      requestLayout()
    }
  }
}
