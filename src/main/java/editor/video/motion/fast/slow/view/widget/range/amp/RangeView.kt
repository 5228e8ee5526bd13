/*
 * A horizontal two-thumb range selector that keeps each thumb's pixel position along a track from
 * 0 to maxBound and turns it into a 0..1 value that listeners read. Measuring sets the track,
 * touch events pick a thumb, both thumbs or the empty track, and dragThumb, moveThumbs, pushThumbs
 * and clampThumbs move the positions while holding the gap between minGap and thumbDistance. After
 * each move, calculateThumbValue recomputes the value and notifies listeners, and drawing places
 * the triangles and labels from those values. scaleRangeMin and scaleRangeMax set the gap limits
 * as fractions of the track.
 */
package editor.video.motion.fast.slow.view.widget.range.amp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.withTranslation
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.util.DensityUtil
import editor.video.motion.fast.slow.view.widget.range.thumb.RangeThumb
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

open class RangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var scaleRangeMin = 0.3F
        set(value) {
            // Changing the lower gap fraction replays a zero-length drag of thumb 0, which
            // reapplies the gap rules to the current positions. For example, with maxBound 340,
            // raising this to 0.4 while the thumbs sit at 50 and 120 pushes thumb 1 to 50 + 136 =
            // 186. The width check skips this before the first measure.
            if (field != value) {
                field = value
                if (width > 0) {
                    dragThumb(
                        thumbs[0],
                        thumbs[1],
                        0F,
                        thumbs[0].touchX
                    )
                }
                // Index -1 tells listeners that no single thumb caused this update.
                notifyThumbMoved(-1)
            }
        }

    var scaleRangeMax = 0.6F
        set(value) {
            // Same replay as scaleRangeMin, so a new thumbDistance or minGap takes effect at once;
            // the updated value also becomes thumb 1's start in the next updateBounds.
            if (field != value) {
                field = value
                if (width > 0) {
                    dragThumb(
                        thumbs[0],
                        thumbs[1],
                        0F,
                        thumbs[0].touchX
                    )
                }
                notifyThumbMoved(-1)
            }
        }

    /**
     * Every callback has an empty default, so implementers override only what they need. Values
     * are 0..1 fractions of the track.
     */
    interface RangeListener {
        fun onRangeStart(value: Float) {}
        fun onRangeEnd(value: Float) {}
        fun onThumbMoved(thumbIndex: Int, leftValue: Float, rightValue: Float) {}
        fun onThumbPressed(thumbIndex: Int, leftValue: Float, rightValue: Float) {}
        fun onThumbReleased(thumbIndex: Int, leftValue: Float, rightValue: Float) {}
    }

    /**
     * Positions are set directly from the fractions, with no gap or bound checks. With maxBound
     * 340, setRange(0.25F, 0.75F, false) gives positions 85 and 255 and changes values silently.
     */
    fun setRange(startFraction: Float, endFraction: Float, notifyListeners: Boolean) {
        thumbs[0].position = maxBound * startFraction
        thumbs[1].position = maxBound * endFraction
        calculateThumbValue(thumbs[0], notifyListeners)
        calculateThumbValue(thumbs[1], notifyListeners)
        invalidate()
    }

    /**
     * Runs when the measured width changes. It resets thumb 0 to the start and thumb 1 to
     * scaleRangeMax, so a range set earlier is overwritten by a width change.
     */
    open fun updateBounds(width: Int) {
        // maxBound is the width minus one triangle, so a thumb at maxBound still draws its full
        // triangle inside the view: a width of 360 with 20 px triangles gives a 340 px track.
        minBound = 0F
        maxBound = width - thumbTriangleSize
        thumbs.forEach { thumb ->
            if (thumb.index == 0) {
                thumb.value = 0F
                thumb.position = 0F
                // Half a triangle, so the thumb's x marks the centre of its triangle;
                // drawThumbText adds it twice for the same reason.
                thumb.offset = thumbTriangleSize / 2
            } else {
                thumb.value = scaleRangeMax
                thumb.position = maxBound * scaleRangeMax
                thumb.offset = thumbTriangleSize / 2
            }
        }
    }

    /**
     * Like setRange for one thumb, but always notifies listeners with that thumb's index.
     */
    fun setThumbValue(index: Int, value: Float) {
        thumbs[index].position = maxBound * value
        calculateThumbValue(thumbs[index])
        invalidate()
    }

    fun addListener(listener: RangeListener) {
        // The list is created on the first listener, and every notify call skips when it is still
        // null.
        listeners = listeners ?: mutableListOf()
        listeners!!.add(listener)
    }

    private var listeners: MutableList<RangeListener>? = null

    // configurable
    protected var thumbTextSize: Float = DensityUtil.spToPx(context, 9)
    /**
     * Sets the track end inset in updateBounds, the drawing scale and the triangle path, so a
     * change after construction does not rebuild thumbPath.
     */
    protected var thumbTriangleSize: Float = DensityUtil.dpToPx(context, 20)
    protected var thumbTextHeight: Float = DensityUtil.dpToPx(context, 20)
    protected var thumbHeight: Float = DensityUtil.dpToPx(context, 10)
    /**
     * Width of the hit area that thumbIndexAt tests around each thumb position.
     */
    protected var thumbTouchZoneWidth: Float = DensityUtil.dpToPx(context, 15)
    protected var rangeHeight: Float = DensityUtil.dpToPx(context, 40)

    protected var thumbColor = Color.WHITE
    protected var thumbTextColor = Color.WHITE

    /**
     * Index 0 is the left thumb and index 1 the right one; the touch, drag and draw code relies on
     * this order.
     */
    var thumbs: Array<RangeThumb> = arrayOf(RangeThumb(0), RangeThumb(1))
    private val rect = RectF()

    protected lateinit var thumbPaint: Paint
    private lateinit var textPaint: Paint
    private val rectPaint: Paint = Paint().also {
        it.isAntiAlias = true
        it.color = Color.MAGENTA
    }

    /**
     * Formats the label above each thumb. When null, the labels are drawn as empty text; it is
     * only preset when the debug bars attribute is on.
     */
    var rangeAdapterText: RangeTextAdapter? = null
    /**
     * Used only while dragging the area between the thumbs, so each move shifts both by the step
     * since the last event.
     */
    private var lastTouchX = 0F
    /**
     * Set on each press and compared on release to treat touches shorter than 150 ms as taps.
     */
    private var touchDownTime: Long = 0

    /**
     * When false, the thumbs are not drawn and onTouchEvent returns false, so the view does not
     * take touches.
     */
    var enableEdges = true
        set(value) {
            if (value != field) {
                field = value
                invalidate()
            }
        }
    private var showBars = false

    private var thumbMode: ThumbMode = ThumbMode.All

    /**
     * -1 for the empty track, 0 or 1 for a thumb, 2 for dragging both thumbs together; set on
     * ACTION_DOWN and read until ACTION_UP.
     */
    private var activeThumb: Int = -1
    private var minBound = 0F
    private var maxBound = 0F
    // Follow the track and the scale bounds: with maxBound 340, minGap is 340 * 0.3 = 102 and
    // thumbDistance, the widest spread pushThumbs allows, is 340 * 0.6 = 204.
    private val thumbDistance get() = maxBound * scaleRangeMax
    private val minGap get() = maxBound * scaleRangeMin

    private lateinit var thumbPath: Path


    private val tag = javaClass.simpleName

    init {
        // Attributes are read before the path and paints are built, because both use the triangle
        // size and colours read here.
        setupFocus()
        readAttributes(context, attrs, defStyleAttr, 0)
        initThumbPath()
        Log.d(tag, "initPaints()")
        initPaints()
    }

    private fun setupFocus() {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    enum class ThumbMode { LeftOnly, All, RightOnly }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The theme colour is the default, and the XML attribute can override it.
        thumbColor = DensityUtil.themeColor(context)
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.AmpRangeView, defStyleAttr, defStyleRes)
            try {
                thumbColor = typedArray.getColor(R.styleable.AmpRangeView_thumbShapeColor, thumbColor)
                thumbTextColor = typedArray.getColor(R.styleable.AmpRangeView_thumbTextColor, thumbTextColor)
                thumbTextHeight = typedArray.getDimension(R.styleable.AmpRangeView_thumbTextHeight, thumbTextHeight)
                thumbTriangleSize = typedArray.getDimension(R.styleable.AmpRangeView_thumbTriangleSize, thumbTriangleSize)
                thumbTouchZoneWidth = typedArray.getDimension(R.styleable.AmpRangeView_thumbTouchZoneWidth, thumbTouchZoneWidth)
                rangeHeight = typedArray.getDimension(R.styleable.AmpRangeView_rangeHeight, rangeHeight)
                showBars = typedArray.getBoolean(R.styleable.AmpRangeView_debugRangeView, showBars)
                // The mode string must match an enum constant name exactly; a missing or unknown
                // value leaves the current mode, All.
                thumbMode = try { ThumbMode.valueOf(typedArray.getString(R.styleable.AmpRangeView_modeThumbs)!!) } catch (e: Exception) { thumbMode }
            } finally { typedArray.recycle() }
        }
        if (showBars) setupTextAdapter()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showBars) drawBars(canvas)
        drawThumbs(canvas)
    }

    // Debug overlay showing the text, triangle and range areas and the thumb touch zones
    private fun drawBars(canvas: Canvas) {
        rect.left = paddingLeft.toFloat()
        rect.top = paddingTop.toFloat()
        rect.right = (width - paddingRight).toFloat()
        rect.bottom = rect.top + thumbTextHeight
        rectPaint.color = Color.YELLOW
        rectPaint.alpha = 120
        canvas.drawRect(rect, rectPaint)

        rect.left = paddingLeft.toFloat()
        rect.top = paddingTop + thumbTextHeight
        rect.right = (width - paddingRight).toFloat()
        rect.bottom = rect.top + thumbTriangleSize
        rectPaint.color = Color.CYAN
        rectPaint.alpha = 90
        canvas.drawRect(rect, rectPaint)

        rect.left = paddingLeft.toFloat()
        rect.top = paddingTop + thumbTextHeight + thumbHeight
        rect.right = (width - paddingRight).toFloat()
        rect.bottom = rect.top + rangeHeight
        rectPaint.color = Color.GREEN
        rectPaint.alpha = 50
        canvas.drawRect(rect, rectPaint)

        rect.top = paddingTop.toFloat()
        rect.left = 0F
        rect.right = thumbTouchZoneWidth
        for (thumb in thumbs) {
            // Centres each touch zone on its triangle, shifted by the left or right padding, to
            // show where a press will hit.
            canvas.withTranslation(thumb.offset + thumb.position + (thumbTriangleSize / 2 - thumbTouchZoneWidth / 2) + if (thumb.index == 0) paddingLeft else -paddingRight, paddingTop.toFloat() + thumbTextHeight) {
                rectPaint.color = Color.BLUE
                drawRect(rect, rectPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSizeAndState(paddingLeft + paddingRight + suggestedMinimumWidth, widthMeasureSpec, 1)
        val height = resolveSizeAndState((paddingBottom + paddingTop + thumbTextHeight + thumbTriangleSize + rangeHeight).toInt(), heightMeasureSpec, 1)
        setMeasuredDimension(width, height)
        // Bounds, and with them both thumb positions, are only reset when the measured width
        // changes the track length.
        if (maxBound != width - thumbTriangleSize) updateBounds(width)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enableEdges) return false
        val x = event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activeThumb = thumbIndexAt(x)
                touchDownTime = System.currentTimeMillis()
                // A press on the empty track is still consumed, so move and up events keep
                // arriving and report positions through onRangeStart and onRangeEnd.
                if (activeThumb == -1) return true
                if (activeThumb == 2) {
                    lastTouchX = x
                    return true
                }
                val t = thumbs[activeThumb]
                // Stored so each move measures its drag step from the last accepted point.
                t.touchX = x
                notifyThumbPressed(t.index)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (activeThumb == -1) {
                    // With no thumb held, a move reports the finger position as a fraction clamped
                    // to 0..1, on every move event.
                    var f = xToFraction(x)
                    if (f > 1F) f = 1F
                    f = if (f < 0) 0F else f
                    notifyRangeStart(f)
                    return true
                }
                if (activeThumb == 2) {
                    val dx = x - lastTouchX
                    lastTouchX = x
                    moveThumbs(thumbs[0], thumbs[1], dx)
                    invalidate()
                    return true
                }
                val t = thumbs[activeThumb]
                val other = thumbs[if (activeThumb == 0) 1 else 0]
                // The step is relative to touchX, which dragThumb only updates when the move is
                // accepted.
                dragThumb(t, other, x - t.touchX, x)
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP -> {
                var f = xToFraction(x)
                if (f > 1F) f = 1F
                f = if (f < 0) 0F else f
                // A quick tap reports start and end at the same fraction and returns before any
                // release callback, even when a thumb was pressed.
                if (System.currentTimeMillis() - touchDownTime < 150) {
                    notifyRangeStart(f)
                    notifyRangeEnd(f)
                    return true
                }
                if (activeThumb == -1 || activeThumb == 2) {
                    notifyRangeEnd(f)
                } else {
                    notifyThumbReleased(thumbs[activeThumb].index)
                }
                return true
            }

            else -> return false
        }
    }

    private fun xToFraction(x: Float): Float {
        val start = thumbTriangleSize
        // Maps the touch x onto the drawing span that excludes one triangle on each side. With
        // width 360 and a triangle size of 20, x 20 gives 0, x 180 gives 0.5, and x 340 gives 1.
        return (x - start) / (width - thumbTriangleSize * 2)
    }

    // Returns the touched thumb index, 2 for the area between the thumbs, or -1
    private fun thumbIndexAt(x: Float): Int {
        val w = thumbTouchZoneWidth
        var foundThumb = -1
        when (thumbMode) {
            ThumbMode.All -> {
                if (thumbs.isNotEmpty()) {
                    for (i in thumbs.indices) {
                        val tx = thumbs[i].position
                        // Thumb 0 is hit from its position to one zone width to the right, and
                        // thumb 1 within half a zone either side. Thumb 1 is checked second, so it
                        // wins where the zones overlap.
                        if (i == 0 && x >= tx && x <= tx + w) foundThumb = thumbs[i].index
                        if (i == 1 && x >= tx - w / 2 && x <= tx + w / 2) foundThumb = thumbs[i].index
                    }
                }
                // When both values are within 0.01, a hit goes to thumb 1 if the thumbs sit near 0
                // and to thumb 0 if they sit near 1. Otherwise thumb 1 is picked when x is at or
                // right of thumb 0's position, and thumb 0 when it is left of it.
                if (foundThumb != -1 && abs(thumbs[0].value - thumbs[1].value) < 0.01F) {
                    foundThumb = if (thumbs[0].value < 0.01F || (!(thumbs[0].value > 0.99F) && !(x < thumbs[0].position))) 1 else 0
                }
                // Only a press strictly between the two hit zones drags both thumbs; in
                // single-thumb modes that drag is unavailable and misses return -1.
                if (foundThumb == -1 && x > (thumbs[0].position + w) && x < (thumbs[1].position - w / 2)) foundThumb = 2
                return foundThumb
            }
            ThumbMode.LeftOnly -> {
                val tx = thumbs[0].position
                if (x >= tx && x <= tx + w) return thumbs[0].index
            }
            ThumbMode.RightOnly -> {
                val tx = thumbs[1].position
                if (x >= tx - w / 2 && x <= tx + w / 2) return thumbs[1].index
            }
        }
        return foundThumb
    }

    private fun dragThumb(t: RangeThumb, other: RangeThumb, x: Float, event: Float) {
        // x is the drag step and event is the absolute touch x; dx is where t would land.
        val dx = t.position + x
        // This branches on which thumb t is. Neither thumb can pass the other.
        // A blocked move snaps t to the limit and leaves touchX as it was.
        if (t.index == 0) {
            if (dx >= other.position) {
                t.position = other.position
            } else if (dx <= minBound) {
                t.position = minBound
            } else {
                // The other thumb is pushed or pulled first, using t's position before the step,
                // then t moves by the step.
                pushThumbs(t, other, x, true)
                t.position = t.position + x
                t.touchX = event
            }
        } else {
            if (dx <= other.position) {
                t.position = other.position
            } else if (dx >= maxBound) {
                t.position = maxBound
            } else {
                pushThumbs(other, t, x, false)
                t.position = t.position + x
                t.touchX = event
            }
        }
        // Runs after the branch so the pushes cannot leave a thumb outside 0..maxBound; both
        // values are then recomputed and reported.
        clampThumbs()
        calculateThumbValue(t)
        calculateThumbValue(other)
    }

    private fun moveThumbs(left: RangeThumb, right: RangeThumb, dx: Float) {
        val moveRight = dx > 0
        left.position = left.position + dx
        right.position = right.position + dx
        // Both thumbs already hold the shift, so the gap checks get none.
        pushThumbs(left, right, 0F, moveRight)
        clampThumbs()
        calculateThumbValue(left)
        calculateThumbValue(right)
    }

    // Keeps the distance between the thumbs within minGap and thumbDistance
    private fun pushThumbs(left: RangeThumb, right: RangeThumb, dx: Float, pushB: Boolean) {
        // Kept so that values are recomputed and a redraw is requested only for thumbs that
        // actually moved.
        val leftBefore = left.position
        val rightBefore = right.position
        // pushB true means the left thumb is the one moving by dx and the right one follows. With
        // maxBound 340 (minGap 102, thumbDistance 204), a left thumb at 50 moving +20 toward a
        // right thumb at 160 pushes that thumb to 172.
        if (pushB) {
            if (dx < 0) {
                if (right.position - (left.position + dx) > thumbDistance) {
                    right.position = left.position + dx + thumbDistance
                    right.position = right.position
                }
            } else {
                if (right.position - (left.position + dx) < minGap) {
                    right.position = left.position + dx + minGap
                    right.position = min(right.position, maxBound)
                }
            }
            // Checks the left thumb's position before the step; past maxBound - minGap, the pair
            // is parked at the right end, minGap apart.
            if (left.position > maxBound - minGap) {
                left.position = maxBound - minGap
                right.position = maxBound
            }
        } else {
            // The mirror case: the right thumb moves by dx and drags or pushes the left one, which
            // stops at minBound.
            if (dx > 0) {
                if (right.position + dx - left.position > thumbDistance) {
                    left.position = right.position + dx - thumbDistance
                    left.position = left.position
                }
            } else {
                if (right.position + dx - left.position < minGap) {
                    left.position = right.position + dx - minGap
                    left.position = max(left.position, minBound)
                }
            }
            // A right thumb closer than minGap to the start parks the pair at the left end, minGap
            // apart.
            if (right.position < minGap) {
                left.position = 0F
                right.position = minGap
            }
        }
        val leftMoved = left.position != leftBefore
        val rightMoved = right.position != rightBefore
        if (leftMoved) calculateThumbValue(left)
        if (rightMoved) calculateThumbValue(right)
        if (leftMoved || rightMoved) invalidate()
    }

    private fun clampThumbs() {
        // The two end checks run before the plain 0 and maxBound limits, so a pair squeezed at
        // either end keeps the minGap spacing.
        if (thumbs[1].position < minGap) {
            thumbs[0].position = 0F
            thumbs[1].position = minGap
        }
        if (thumbs[0].position > maxBound - minGap) {
            thumbs[0].position = maxBound - minGap
            thumbs[1].position = maxBound
        }
        if (thumbs[0].position < 0) thumbs[0].position = 0F
        if (thumbs[1].position > maxBound) thumbs[1].position = maxBound
    }

    private fun calculateThumbValue(t: RangeThumb, notify: Boolean = true) {
        t.value = thumbFraction(t)
        if (notify) notifyThumbMoved(t.index)
    }

    /**
     * Divides by maxBound, the same track length that setRange and setThumbValue multiply by, so
     * those setters round-trip.
     */
    private fun thumbFraction(t: RangeThumb): Float = t.position / maxBound

    private fun setupTextAdapter() {
        rangeAdapterText = DefaultTextAdapter()
    }

    private fun drawThumbs(canvas: Canvas) {
        if (!enableEdges) return
        when (thumbMode) {
            ThumbMode.All -> {
                drawThumb(canvas, thumbs[0])
                drawThumbText(canvas, thumbs[0])
                drawThumb(canvas, thumbs[1])
                drawThumbText(canvas, thumbs[1])
            }
            ThumbMode.LeftOnly -> {
                drawThumb(canvas, thumbs[0])
                drawThumbText(canvas, thumbs[0])
            }
            ThumbMode.RightOnly -> {
                drawThumb(canvas, thumbs[1])
                drawThumbText(canvas, thumbs[1])
            }
        }
    }

    private fun drawThumb(canvas: Canvas, t: RangeThumb) {
        // Values are scaled over the width minus two triangles, not over maxBound, then shifted by
        // offset. With width 360, a triangle size of 20 and value 0.5, the triangle's left edge is
        // at 0.5 * 320 + 10 = 170, below the text band.
        canvas.withTranslation(t.value * (width - thumbTriangleSize * 2) + t.offset, paddingTop + thumbTextHeight) {
            drawPath(thumbPath, thumbPaint)
        }
    }

    private fun drawThumbText(canvas: Canvas, t: RangeThumb) {
        val metrics = textPaint.fontMetrics
        val h = metrics.descent - metrics.ascent
        // Adding offset twice puts the centred text over the triangle's centre. The y value is a
        // baseline half a text height below the middle of the text band.
        canvas.withTranslation(t.value * (width - thumbTriangleSize * 2) + t.offset + t.offset, paddingTop + thumbTextHeight / 2 + h / 2) {
            drawText(rangeAdapterText?.format(t.value) ?: "", 0f, 0f, textPaint)
        }
    }

    private fun notifyRangeEnd(value: Float) { listeners?.forEach { it.onRangeEnd(value) } }
    private fun notifyThumbMoved(i: Int) { listeners?.forEach { it.onThumbMoved(i, thumbs[0].value, thumbs[1].value) } }
    private fun notifyThumbPressed(i: Int) { listeners?.forEach { it.onThumbPressed(i, thumbs[0].value, thumbs[1].value) } }
    private fun notifyRangeStart(value: Float) { listeners?.forEach { it.onRangeStart(value) } }
    private fun notifyThumbReleased(i: Int) { listeners?.forEach { it.onThumbReleased(i, thumbs[0].value, thumbs[1].value) } }

    private fun initPaints() {
        thumbPaint = Paint()
        thumbPaint.isAntiAlias = true
        thumbPaint.color = thumbColor
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        textPaint.style = Paint.Style.FILL
        textPaint.color = thumbTextColor
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = thumbTextSize
    }

    // Equilateral triangle pointing down, with side thumbTriangleSize
    private fun initThumbPath() {
        thumbPath = Path()
        val base = thumbTriangleSize
        val side = base * base
        val height = sqrt(side - side / 4F)
        thumbPath.moveTo(0F, 0F)
        thumbPath.lineTo(base, 0F)
        thumbPath.lineTo(base / 2, height)
        thumbPath.close()
    }

    private class DefaultTextAdapter : RangeTextAdapter {
        override fun format(value: Float): String {
            // Rounds to two decimals before formatting, so 0.456 becomes 0.46; the decimal
            // separator follows the default locale.
            val num = Math.round(value * 100F) / 100F
            return "%.2f".format(num)
        }
    }

    interface RangeTextAdapter {
        fun format(value: Float): String
    }
}
