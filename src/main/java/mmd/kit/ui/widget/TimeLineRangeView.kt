/*
 * A two-handle range selector drawn over a track. Measuring builds a left and a right handle.
 * Touch drags a handle's pixel position, which is converted to a 0..100 scale and reported to
 * registered listeners. onMeasure must run before any touch, draw or setValue call, because the
 * lateinit thumbs array and the pixel range are only set there. A drag clamps the handle between
 * its track end and the other handle, then goes through setThumbPos, calculateThumbValue and
 * onSeek. A touch that misses both handles reports a clamped track fraction with index -1.
 */
package mmd.kit.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import editor.video.motion.fast.slow.R
import mmd.kit.ui.extension.getAccentColor
import mmd.kit.ui.widget.thumb.Thumb
import mmd.kit.ui.widget.thumb.ThumbLeft
import mmd.kit.ui.widget.thumb.ThumbRight
import mmd.kit.ui.widget.thumb.TimeLineThumb

class TimeLineRangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private lateinit var shadow: Paint
    private var pixelRangeMin = 0f
    private var pixelRangeMax = 0f
    /**
     * Top of the value scale. Thumb 1 starts at this value, and pixelToScale maps pixel positions
     * onto 0..scaleRangeMax.
     */
    private var scaleRangeMax = 0f

    private var firstRun = false
    /**
     * Index of the handle being dragged, or -1 when the gesture began outside both handles.
     */
    private var currentThumb = -1
    private var listeners: MutableList<OnRangeListener>? = null

    /**
     * When true, drawThumbs skips the handle bitmaps, while the shadow is still drawn.
     */
    var offEdges = false
    private var thumbColor = context.getAccentColor()
    private var shadowColor = Color.argb(122, 0, 0, 0)
    private lateinit var thumbs: Array<TimeLineThumb>
    private lateinit var sizeController: TimeLineSizeController
    /**
     * Largest pixel span between the two handles that checkPositionThumb lets a drag produce.
     */
    private var maxWidth = 0f

    /**
     * Property initializers declared above this block run first, so initAttributes overrides the
     * accent and shadow defaults before initPaints reads shadowColor.
     */
    init {
        initAttributes(context, attrs, defStyleAttr, 0)
        initDimensions(context)
        initPaints()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.TimeLinePreviewView, defStyleAttr, defStyleRes)
            try {
                thumbColor = array.getColor(R.styleable.TimeLinePreviewView_thumbColor, thumbColor)
                shadowColor = array.getColor(R.styleable.TimeLinePreviewView_shadowColor, shadowColor)
            } finally {
                array.recycle()
            }
        }
    }

    private fun initPaints() {
        shadow = Paint()
        shadow.isAntiAlias = true
        shadow.color = shadowColor
        // Forces the shadow alpha to 122 whatever alpha the shadowColor attribute carried.
        shadow.alpha = 122
    }

    private fun initDimensions(context: Context) {
        sizeController = TimeLineSizeController(context)
        scaleRangeMax = 100f
        isFocusable = true
        isFocusableInTouchMode = true
        // Makes the first onMeasure build the thumbs even before pixelRangeMax has a value.
        firstRun = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = View.resolveSizeAndState(paddingLeft + paddingRight + suggestedMinimumWidth, widthMeasureSpec, 1)
        // Track width passed to the size controller: the view width less padding and one slider
        // width per side.
        val width = (w - paddingLeft - paddingRight - 2 * sizeController.sliderWidth).toInt()
        sizeController.calculate(width)
        val elementWidth = sizeController.size.toInt()
        val h = View.resolveSizeAndState(paddingBottom + paddingTop + elementWidth, heightMeasureSpec, 1)
        setMeasuredDimension(w, h)

        // Height available to the thumb bitmaps, with the measured-state bits masked off.
        val thumbHeight = (h and View.MEASURED_SIZE_MASK) - paddingTop - paddingBottom

        // Thumbs are built on the first measure and rebuilt only when the width changes, which
        // resets their positions to the ends and their values to 0 and 100. A re-measure at the
        // same width keeps the thumbs where the user left them.
        val rangeMax = (w - sizeController.sliderWidth).toFloat()
        if (!firstRun && pixelRangeMax == rangeMax) return
        firstRun = false
        thumbs = createThumbs(context, thumbColor, sizeController.sliderWidth, thumbHeight)
        pixelRangeMin = 0f
        pixelRangeMax = rangeMax

        for (i in thumbs.indices) {
            val thumb = thumbs[i]
            // Thumb 0 gets value 0 at pixel 0, and thumb 1 gets scaleRangeMax at pixelRangeMax.
            thumb.value = scaleRangeMax * i
            thumb.position = pixelRangeMax * i
        }

        // The span right after measuring (full track) becomes the largest span checkPositionThumb
        // allows. It is recomputed whenever the thumbs are rebuilt.
        maxWidth = thumbs[1].position - thumbs[0].position
    }

    /**
     * value is a fraction of pixelRangeMax. With pixelRangeMax 1000, a value of 0.25 puts the
     * thumb at pixel 250. No clamping against the other thumb is done here, and listeners get
     * onSeek through calculateThumbValue.
     */
    fun setValue(index: Int, value: Float) {
        val pos = pixelRangeMax * value
        thumbs[index].position = pos
        calculateThumbValue(index)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawShadow(canvas)
        drawThumbs(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchX = ev.x
                currentThumb = getClosestThumb(touchX)

                if (currentThumb != -1) {
                    val thumb = thumbs[currentThumb] as Thumb
                    thumb.lastTouchX = touchX
                    onSeekStart(currentThumb, thumb.value)
                } else return true
            }
            MotionEvent.ACTION_MOVE -> {
                val touchX = ev.x
                if (currentThumb == -1) {
                    // Track fraction that excludes both slider widths. With width 1000 and
                    // sliderWidth 20, touchX 510 gives 490 / 960 ≈ 0.51. Listeners receive it with
                    // index -1.
                    var value = (touchX - sizeController.sliderWidth) / (width - 2 * sizeController.sliderWidth)
                    if (value > 1f) value = 1f
                    if (value < 0f) value = 0f
                    onSeek(currentThumb, value)
                } else {
                    val thumb = thumbs[currentThumb] as Thumb
                    val otherThumb = thumbs[if (currentThumb == 0) 1 else 0] as Thumb
                    // lastTouchX keeps the finger's offset from the thumb, also while a thumb is
                    // pinned at a limit.
                    val dx = touchX - thumb.lastTouchX
                    val pos = thumb.position + dx
                    if (currentThumb == 0) {
                        val width = (thumb as TimeLineThumb).width().toFloat()
                        val otherThumbPos = otherThumb.position

                        // Left thumb pinned against the right one. With lastTouchX 130, a touch at
                        // 180 and the left thumb at 100, dx is 50 and pos is 150. If the right
                        // thumb sits at 160 and the width is 20, then 170 ≥ 160, so the position
                        // becomes 140 and lastTouchX becomes 180 − 10 = 170.
                        if (pos + width >= otherThumbPos) {
                            thumb.position = otherThumbPos - width
                        } else if (pos <= pixelRangeMin) {
                            thumb.position = pixelRangeMin
                        } else {
                            checkPositionThumb(thumb, otherThumb, dx, true)
                            thumb.position += dx
                        }
                    } else {
                        val width = (otherThumb as TimeLineThumb).width().toFloat()
                        val otherThumbPos = otherThumb.position
                        // The right thumb stops one of its own widths past the left thumb.
                        if (pos <= otherThumbPos + width) {
                            thumb.position = otherThumbPos + (thumb as TimeLineThumb).width()
                        } else if (pos >= pixelRangeMax) {
                            thumb.position = pixelRangeMax
                        } else {
                            checkPositionThumb(otherThumb, thumb, dx, false)
                            thumb.position += dx
                        }
                    }
                    thumb.lastTouchX = touchX - (pos - thumb.position)
                    setThumbPos(currentThumb, thumb.position)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (currentThumb == -1) {
                    val touchX = ev.x
                    var value = (touchX - sizeController.sliderWidth) / (width - 2 * sizeController.sliderWidth)
                    if (value > 1f) value = 1f
                    if (value < 0f) value = 0f
                    // A track touch ends with a 0..1 fraction and returns false.
                    onSeekStop(currentThumb, value)
                    return false
                } else
                    onSeekStop(currentThumb, (thumbs[currentThumb] as Thumb).value)
            }
            else -> return false
        }
        return true
    }

    /**
     * Runs before the caller adds dx, so position + dx is the prospective position. If moving
     * outward would stretch the span past maxWidth, the opposite thumb is dragged along to keep
     * the span exactly maxWidth. setThumbPos then reports the new position to listeners under that
     * thumb's index.
     */
    private fun checkPositionThumb(thumbLeft: Thumb, thumbRight: Thumb, dx: Float, isLeftMove: Boolean) {
        if (isLeftMove && dx < 0) {
            if (thumbRight.position - (thumbLeft.position + dx) > maxWidth) {
                thumbRight.position = thumbLeft.position + dx + maxWidth
                setThumbPos(1, thumbRight.position)
            }
        } else if (!isLeftMove && dx > 0) {
            if (thumbRight.position + dx - thumbLeft.position > maxWidth) {
                thumbLeft.position = thumbRight.position + dx - maxWidth
                setThumbPos(0, thumbLeft.position)
            }
        }
    }

    // Maps a pixel position to the 0..100 scale, corrected by the thumb width
    private fun pixelToScale(index: Int, pixelValue: Float): Float {
        // Example with pixelRangeMax 1000 and a thumb width of 20. Left at 500: scale is 50, plus
        // 50·20/1000 = 1, giving 51. Right at 500: 50 − 50·20/1000 = 49. The ends still map to 0
        // and 100. Both branches use thumbs[0].width().
        val scale = scaleRangeMax * pixelValue / pixelRangeMax
        return if (index == 0) {
            scale + (thumbs[0].width() * scale / scaleRangeMax) * scaleRangeMax / pixelRangeMax
        } else {
            scale - (scaleRangeMax - scale) * (thumbs[0].width()) / scaleRangeMax * scaleRangeMax / pixelRangeMax
        }
    }

    /**
     * Recomputes a thumb's value from its pixel position, stores it, and notifies onSeek with that
     * value divided by 100.
     */
    private fun calculateThumbValue(index: Int) {
        if (index < thumbs.size) {
            if (!thumbs.isNullOrEmpty()) {
                val thumb = thumbs[index]
                val value = pixelToScale(index, thumb.position)
                thumb.value = value
                onSeek(index, thumb.value / 100f)
            }
        }
    }

    private fun setThumbPos(index: Int, pos: Float) {
        thumbs[index].position = pos
        calculateThumbValue(index)
        invalidate()
    }

    /**
     * Thumb 0 is hit from its left edge to half a width past its right edge. Thumb 1 is hit from
     * half a width before it to half a width after it. Thumb 1 is checked last and wins where both
     * zones overlap. The result is -1 when neither is hit.
     */
    private fun getClosestThumb(coordinate: Float): Int {
        var closest = -1
        if (!thumbs.isNullOrEmpty()) {
            for (i in thumbs.indices) {
                val tcoordinate = thumbs[i].position
                val widthFrom = thumbs[i].position + thumbs[i].width()
                val widthTo = thumbs[i].width() / 2
                if (i == 0) {
                    if (coordinate >= thumbs[i].position && coordinate <= widthFrom + widthTo)
                        closest = thumbs[i].index
                }
                if (i == 1) return if (coordinate >= tcoordinate - widthTo && coordinate <= widthFrom + widthTo)
                    thumbs[i].index else closest
            }
        }
        return closest
    }

    /**
     * Darkens the track to the left of thumb 0 and to the right of thumb 1, leaving the selected
     * range between them unshaded. Each side is skipped when its thumb sits at the matching track
     * end.
     */
    private fun drawShadow(canvas: Canvas) {
        if (!thumbs.isNullOrEmpty()) {
            for (thumb in thumbs) {
                if (thumb.index == 0) {
                    val thumbPos = paddingLeft + thumb.position
                    if (thumbPos > pixelRangeMin) {
                        canvas.drawRect(Rect(paddingLeft + sizeController.sliderWidth, paddingTop, thumbPos.toInt() + sizeController.sliderWidth, paddingTop + height), shadow)
                    }
                } else if (thumb.index == 1) {
                    val thumbPos = thumb.position - paddingRight
                    if (thumbPos < pixelRangeMax) {
                        canvas.drawRect(Rect(paddingLeft + thumbPos.toInt(), paddingTop, width - sizeController.sliderWidth, paddingTop + height), shadow)
                    }
                }
            }
        }
    }

    private fun drawThumbs(canvas: Canvas) {
        // Bitmap x shifts by paddingLeft for the left thumb and by −paddingRight for the right
        // one, plus each thumb's offsetX.
        if (!offEdges && !thumbs.isNullOrEmpty()) {
            for (thumb in thumbs) {
                canvas.drawBitmap(thumb.bitmap(), thumb.position + thumb.offsetX + if (thumb.index == 0) paddingLeft else -paddingRight, paddingTop.toFloat(), null)
            }
        }
    }

    /**
     * The list is created on first use. Adding the same listener twice makes it receive every
     * event twice, and nothing here removes listeners.
     */
    fun addOnRangeListener(listener: OnRangeListener) {
        if (listeners == null) listeners = ArrayList()
        listeners?.add(listener)
    }

    private fun onSeek(index: Int, value: Float) {
        listeners?.let {
            for (listener in it) {
                listener.onSeek(index, value)
            }
        }
    }

    private fun onSeekStart(index: Int, value: Float) {
        listeners?.let {
            for (listener in it) {
                listener.onSeekStart(index, value)
            }
        }
    }

    private fun onSeekStop(index: Int, value: Float) {
        listeners?.let {
            for (listener in it) {
                listener.onSeekStop(index, value)
            }
        }
    }

    /**
     * Exactly two thumbs are built: ThumbLeft at index 0 and ThumbRight at index 1, each with a
     * bitmap sized by the slider width and the given height.
     */
    private fun createThumbs(context: Context, color: Int, width: Int, height: Int): Array<TimeLineThumb> {
        return Array(2) { i ->
            if (i == 0) ThumbLeft(0).apply { createBitmap(context, color, width, height) }
            else ThumbRight(1).apply { createBitmap(context, color, width, height) }
        }
    }

    /**
     * The index argument is 0 or 1 for a handle and -1 for a touch that missed both handles.
     */
    interface OnRangeListener {
        fun onSeek(index: Int, value: Float)
        fun onSeekStart(index: Int, value: Float)
        fun onSeekStop(index: Int, value: Float)
    }
}
