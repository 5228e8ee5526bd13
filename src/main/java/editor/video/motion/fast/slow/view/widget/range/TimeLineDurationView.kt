/*
 * Draws two centered lines of text at the bottom of a timeline: the total duration on the lower
 * line and, when shown, the current time above it. update formats both times, stores the speed and
 * redraws, while hideCurrent only drops the upper line. onMeasure sizes the height for two lines
 * plus spacing. It also passes sizeController the width left after padding and both horizontal
 * offsets, and drawCurrent uses that controller to place the current text.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.core.e.DensityUtil

class TimeLineDurationView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
  private lateinit var sizeController: SizeController

  // dimens
  private var spacing: Float = 0.toFloat()
  private var textSize: Float = 0.toFloat()

  // colors
  private var textColor: Int = 0

  private lateinit var textPaint: Paint

  // media data
  private var currentText: String
  private var durationText: String
  private var speed: Float = 0.toFloat()

  // bounds
  private lateinit var boundsTop: Rect

  private lateinit var boundsBottom: Rect

  private var showCurrent: Boolean = false

  // Full line height from ascent to descent, read from textPaint, so textPaint must exist before
  // measuring.
  private val textHeight: Float
    get() = this.textPaint.fontMetrics.descent - this.textPaint.fontMetrics.ascent


  private fun initDimens(context: Context) {
    this.sizeController = SizeController(context)

    boundsTop = Rect()
    boundsBottom = Rect()

    this.textSize = DensityUtil.spToPx(context, 12).toFloat()

    this.spacing = DensityUtil.dpToPx(context, 4).toFloat()
  }

  private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
    if (attrs != null) {
      val array = context.theme.obtainStyledAttributes(attrs, AppIds.Styleable.TimeLineDurationView, defStyleAttr, defStyleRes)
      try {
        // Defaults set in init stay in place when an attribute is missing.
        this.textColor = array.getColor(1, this.textColor)
        this.textSize = array.getDimension(2, this.textSize)
        this.spacing = array.getDimension(0, this.spacing)
      } finally {
        array.recycle()
      }
    }
  }

  private fun drawDuration(canvas: Canvas) {
    // The baseline is lifted by the descent so the bottom of the text sits on the bottom padding.
    canvas.drawText(this.durationText, width / 2f, height - textPaint.fontMetrics.descent - paddingBottom, textPaint)
  }

  private fun initPaint() {
    textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
    textPaint.style = Paint.Style.FILL
    textPaint.color = textColor
    textPaint.textAlign = Paint.Align.CENTER
    textPaint.textSize = textSize
  }

  private fun drawCurrent(canvas: Canvas) {
    // speed is used here as the fraction across the timeline width: offset 30, width 900 and speed
    // 0.5 give 480 plus the left padding.
    val x = paddingLeft + this.sizeController.horizontalOffset() + this.sizeController.timelineWidth() * speed
    // One line height plus spacing above the duration baseline.
    val y = height - textHeight - this.spacing - paddingBottom - textPaint.fontMetrics.descent
    canvas.drawText(this.currentText, x, y, textPaint)
  }

  fun hideCurrent() {
    if (showCurrent) {
      showCurrent = false
      invalidate()
    }
  }

  fun update(current: Long, duration: Long, speed: Float, show: Boolean) {
    // The current time is scaled by speed before formatting, so current 2000 with speed 0.5
    // formats 1000.
    this.currentText = TimeFormat.Formatter.format((current * speed).toLong())
    this.durationText = TimeFormat.Formatter.format(duration)
    this.speed = speed
    this.showCurrent = show
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (showCurrent) {
      drawCurrent(canvas)
    }
    drawDuration(canvas)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

    val width = View.resolveSizeAndState(paddingLeft + paddingRight + suggestedMinimumWidth,
        widthMeasureSpec, 1)
    val controllerWidth = width - paddingLeft - paddingRight
    // For example, width 1000 with 20 padding on each side and offset 30 leaves 960, then 900 for
    // the timeline.
    val sizeRequired = controllerWidth - this.sizeController.horizontalOffset() * 2
    this.sizeController.setAvailableWidth(sizeRequired)
    val minHeight = this.textHeight * 2 + this.spacing
    val height = View.resolveSizeAndState(paddingBottom + paddingTop + minHeight.toInt(),
        heightMeasureSpec, 1)

    setMeasuredDimension(
        width,
        height
    )
  }

  // Runs after the field declarations above. The text fields must be assigned here because they
  // have no initializer, and initPaint comes last so it uses the final color and size.
  init {

    this.textColor = Color.WHITE
    initDimens(context)

    this.durationText = ""
    this.currentText = ""
    this.showCurrent = false

    readAttributes(context, attrs, defStyleAttr, 0)

    initPaint()
  }

}
