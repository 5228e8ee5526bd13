/*
 * Draws a thin vertical line across a padded area at a fractional position and turns touch input
 * into a 0..1 fraction for a listener. Setting progress redraws the view, and onLayout recomputes
 * the padded bound that both drawing and touch use. Touches do not move the line themselves: only
 * the listener receives the fraction, and the line moves only when progress is set.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.util.DensityUtil

open class ProgressView
@JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

  // Fraction of the bound width, where 0 is the left edge and 1 the right edge.
  var progress: Float = 0.toFloat()
    set(progress) {
      field = progress
      invalidate()
    }
  private var lineColor: Int = 0
  private var lastDownTime: Long = 0
  protected lateinit var line: Paint
  protected var lineWidth: Float = 0.toFloat()
  protected var bound: RectF = RectF()

  interface SeekListener {
    fun onProgressChanged(progress: Float)
    fun onStopTracking(progress: Float)
  }

  private var seekBarListener: SeekListener? = null

  // Defaults are set before readAttributes so attributes can override them, and the paint is built
  // last so it takes the final values.
  init {
    lineColor = Color.WHITE

    initLineWidth(context)

    readAttributes(context, attrs, defStyleAttr, 0)

    initLinePaint()
  }

  private fun initLinePaint() {
    line = Paint()
    line.strokeWidth = lineWidth
    line.color = lineColor
  }

  private fun initLineWidth(context: Context) {
    lineWidth = DensityUtil.dpToPx(context, 1).toFloat()
  }

  private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    if (attrs != null) {
      val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes)
      try {
        lineColor = array.getColor(R.styleable.ProgressView_progressLineColor, lineColor)
        lineWidth = array.getDimension(R.styleable.ProgressView_progressLineWidth, lineWidth)
      } finally {
        array.recycle()
      }
    }
  }

  open fun drawProgress(canvas: Canvas) {
    val width = bound.width()
    val left = bound.left + Math.min(width * progress, width - lineWidth)
    val top = bound.top
    val right = left
    val bottom = bound.bottom
    canvas.drawLine(left, top, right, bottom, line)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    drawProgress(canvas)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)

    // Kept in sync here because drawing and touch both read bound; before the first layout it is
    // empty.
    bound.left = paddingLeft.toFloat()
    bound.top = paddingTop.toFloat()
    bound.right = width.toFloat() - paddingRight
    bound.bottom = height.toFloat() - paddingBottom
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    val x = event.x
    val xPos = x - bound.left
    val action = event.action
    // Touch x is made relative to the bound and clamped: left 10, width 200 and x 110 give 0.5,
    // and x 300 gives 1.
    var value = xPos / bound.width()
    if (value > 1) value = 1f
    if (value < 0) value = 0f
    when (action) {
      MotionEvent.ACTION_DOWN -> {
        // Returning true for the down event lets the view receive the move and up events that
        // follow.
        lastDownTime = System.currentTimeMillis()
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        seekBarListener?.onProgressChanged(value)
        return true
      }
      MotionEvent.ACTION_UP -> {
        val time = System.currentTimeMillis()
        // Both branches call onStopTracking with the clamped value, so a tap under 150 ms and the
        // end of a drag are reported the same way.
        if (time - lastDownTime < 150) {
          seekBarListener?.onStopTracking(value)
          return true
        }
        seekBarListener?.onStopTracking(value)
        return true
      }
    }
    return false
  }

  fun getSeekBarListener(): SeekListener? {
    return seekBarListener
  }

  fun setSeekBarListener(seekBarListener: SeekListener?) {
    this.seekBarListener = seekBarListener
  }
}
