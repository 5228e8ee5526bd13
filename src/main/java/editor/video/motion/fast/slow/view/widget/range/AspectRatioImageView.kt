/*
 * Image view that sets its measured height (or its width) from the other side using a chosen
 * aspect mode. The mode, a custom ratio and an orientation are read from XML attributes in init.
 * setAspect and setAspectMode can change the mode and ratio later, and both request a new layout.
 * onMeasure lets the parent measure first, rewrites one side with applyAspect, then measures again
 * with exact specs. The mode and ratio are saved in a Bundle that wraps the parent state, but
 * orientation is not saved.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.WindowManager
import editor.video.motion.fast.slow.AppIds

open class AspectRatioImageView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

  /**
   * value mirrors the integer the XML mode attribute holds, and init matches it by hand, so a new
   * mode also needs a branch there.
   */
  enum class Mode constructor(val value: Int) {
    NONE(0), CUSTOM(1), SQUARE(2), CINEMA(3), DISPLAY(4), PHOTO(5)
  }

  private var aspect = 1f
  private var aspectMode: Mode = Mode.NONE
  /**
   * 0 derives height from width and 1 derives width from height; setOrientation ignores any other
   * value.
   */
  private var orientation: Int = 0

  init {
    if (attrs != null && context != null) {
      val array = context.obtainStyledAttributes(
        attrs,
        AppIds.Styleable.AspectRatioImageView, defStyle, defStyle
      )
      try {
        val mode = array.getInt(0, 0)
        if (mode == Mode.SQUARE.value)
          aspectMode = Mode.SQUARE
        else if (mode == Mode.CINEMA.value)
          aspectMode = Mode.CINEMA
        else if (mode == Mode.CUSTOM.value) {
          aspectMode = Mode.CUSTOM
          // The ratio is attribute 1 divided by attribute 2, both defaulting to 1; for example, 9
          // and 16 give 0.5625, the same as CINEMA.
          aspect = array.getFloat(1, 1f) / array.getFloat(2, 1f)
        } else if (mode == Mode.DISPLAY.value)
          aspectMode = Mode.DISPLAY
        else if (mode == Mode.PHOTO.value)
          aspectMode = Mode.PHOTO
        else
          aspectMode = Mode.NONE
        setOrientation(array.getInt(3, 0))
      } finally {
        array.recycle()
      }
    }
  }

  private fun setOrientation(or: Int) {
    if (or == 0 || or == 1)
      this.orientation = or
  }

  /**
   * Returns the new length of the derived side from the measured side size, and NONE falls back to
   * other, the length already measured. For example, CINEMA with size 1080 gives 607 and PHOTO
   * gives 810. DISPLAY multiplies by screen width over height, so a 1080x1920 screen turns 1080
   * into 607.
   */
  private fun applyAspect(size: Int, other: Int): Int {
    return when (aspectMode) {
      Mode.CUSTOM -> (size * aspect).toInt()
      Mode.CINEMA -> (size * 0.5625f).toInt()
      Mode.SQUARE -> size
      Mode.DISPLAY -> {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val point = Point()
        display.getSize(point)
        (size * (point.x.toFloat() / point.y)).toInt()
      }
      Mode.PHOTO -> {
        (size * 0.75f).toInt()
      }
      else -> other
    }
  }

  @SuppressLint("MissingSuperCall")
  override fun onRestoreInstanceState(parcelable: Parcelable?) {
    if (parcelable is Bundle) {
      val mode = parcelable.getString(KEY_STATE_MODE_DRAW)
      aspectMode = Mode.valueOf(mode)
      aspect = parcelable.getFloat(KEY_STATE_ASPECT)
      super.onRestoreInstanceState(parcelable.getParcelable(KEY_STATE_SUPER))
      return
    }
    super.onRestoreInstanceState(parcelable)
  }

  @SuppressLint("MissingSuperCall")
  override fun onSaveInstanceState(): Parcelable {
    val b = Bundle()
    b.putParcelable(KEY_STATE_SUPER, super.onSaveInstanceState())
    b.putFloat(KEY_STATE_ASPECT, aspect)
    b.putString(KEY_STATE_MODE_DRAW, aspectMode.name)
    return b
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Super to get base measured dimensions.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // Set to the full aspect ratio.
    var width = measuredWidth
    var height = measuredHeight
    if (orientation == 1) {
      width = applyAspect(height, width)
    } else {
      height = applyAspect(width, height)
    }
    // The second pass with EXACTLY specs makes the parent class settle on the adjusted size.
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
  }

  fun setAspect(aspect: Float) {
    if (this.aspect != aspect) {
      this.aspect = aspect
      this.aspectMode = AspectRatioImageView.Mode.CUSTOM
      requestLayout()
    }
  }

  fun setAspectMode(aspectMode: AspectRatioImageView.Mode) {
    if (this.aspectMode != aspectMode) {
      this.aspectMode = aspectMode
      requestLayout()
    }
  }

  companion object {
    private val KEY_STATE_SUPER = "kit.ui.widget.State.Super"
    private val KEY_STATE_ASPECT = "kit.ui.widget.State.Aspect"
    private val KEY_STATE_MODE_DRAW = "kit.ui.widget.State.ModeDraw"
  }
}
