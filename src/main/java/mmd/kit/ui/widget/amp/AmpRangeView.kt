/*
 * A horizontal range selector with two thumbs, drawn as downward triangles, each with optional
 * text above it. Thumb positions are kept in pixels between pixelRangeMin and pixelRangeMax. After
 * a move, calculateThumbValue turns them back into 0..1 values and notifies the registered
 * OnRangeListener objects. getClosestThumb routes each touch to one thumb, to both thumbs
 * together, or to plain seeking outside the thumbs. moveThumbs, moveMove, checkPositionThumb and
 * checkThumbs then keep the thumbs ordered, inside the range and within a gap set by scaleRangeMin
 * and scaleRangeMax; until onMeasure has set pixelRangeMax through initRanges, setValue and
 * setValues put the thumbs at 0.
 */
package mmd.kit.ui.widget.amp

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
import editor.video.motion.fast.slow.R
import mmd.kit.core.Dev
import mmd.kit.ui.extension.getAccentColor
import mmd.kit.ui.extension.pxFromDp
import mmd.kit.ui.extension.pxFromSp
import mmd.kit.ui.widget.thumb.Thumb
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

open class AmpRangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Режим отображения бегунков
     */
    enum class ModeThumbs {
        /**
         * Только левый бегунок
         */
        LeftOnly,

        /**
         * Два бегунка
         */
        All,

        /**
         * Только правый бегунок
         */
        RightOnly
    }

    /**
     * Задать режим отрисовки
     */
    private var modeThumbs = ModeThumbs.All

    /**
     * Диапазон прогресса, Максимум
     */
    var scaleRangeMax = 0.6f
        set(value) {
            // Assigning the same value again does nothing, so listeners are not notified for a
            // no-op change.
            if (field != value) {
                field = value
                // Before the first layout pixelRangeMax is still 0, so the clamp is skipped.
                // Otherwise it reruns with zero shift as a left-thumb move.
                if (width > 0) {
                    moveThumbs(thumbs[0], thumbs[1], 0f, thumbs[0].lastTouchX)
                }
                // The literal -1 is an Int, so this calls the Int overload of onSeek, and
                // listeners receive onSeekThumb(-1, left, right) with both current values.
                onSeek(-1)
            }
        }

    /**
     * Диапазон прогресса, Минимум
     */
    var scaleRangeMin = 0.3f
        set(value) {
            if (field != value) {
                field = value
                if (width > 0) {
                    moveThumbs(thumbs[0], thumbs[1], 0f, thumbs[0].lastTouchX)
                }
                onSeek(-1)
            }
        }

    /**
     * Обновить значение
     */
    fun setValue(index: Int, value: Float) {
        // The position is the fraction times pixelRangeMax, written directly; the edge and gap
        // rules of moveThumbs and checkThumbs are not applied, and listeners are notified through
        // calculateThumbValue.
        thumbs[index].position = pixelRangeMax * value
        calculateThumbValue(thumbs[index])
        invalidate()
    }

    /// PIXEL
    private var pixelRangeMin = 0f  // px, Левая граница диапазона
    /**
     * Set by initRanges to the measured width minus thumbTriangleSize, and used as the divisor in
     * pixelToScale.
     */
    private var pixelRangeMax = 0f  // px, Правая граница диапазона

    private var currentThumb = -1 // (no-selection) -1, 0 - left , 1 - right, 2 - both
    /**
     * The x of the previous event while both thumbs are dragged together; each ACTION_MOVE shifts
     * the thumbs by the change since this x.
     */
    private var moveThumbLastTouchX = 0f

    protected var thumbColor = Color.WHITE // Thumb color

    protected var thumbTextColor = Color.WHITE // Thumb text color
    /**
     * Taken only from the 9 sp default in init; initAttributes reads no styled attribute for it.
     */
    protected var thumbTextSize = 0f // Thumb textSize
    protected var thumbTriangleSize = 0f

    protected var thumbTextHeight = 0f // px
    /**
     * Read only by drawDebugZones, where it offsets the top of the range zone.
     */
    protected var thumbHeight = 0f // px
    /**
     * Width of the hit area that getClosestThumb tests around each thumb.
     */
    protected var thumbTouchZoneWidth = 0f // px
    protected var rangeHeight = 0f // px 

    // The gap between the thumbs is kept between minWidth and maxWidth pixels, following the scale
    // bounds. For example, pixelRangeMax 500 with the default scales gives minWidth 500 * 0.3 = 150
    // and maxWidth 500 * 0.6 = 300.
    private val minWidth get() = pixelRangeMax * scaleRangeMin
    private val maxWidth get() = pixelRangeMax * scaleRangeMax

    /**
     * When null, drawThumbTitle draws an empty string, so no title shows.
     */
    var rangeAdapterText : RangeAdapterText? = null

    private lateinit var thumbPath : Path
    private lateinit var textPaint : Paint
    protected lateinit var thumbPaint: Paint

    /**
     * Time of the last ACTION_DOWN; ACTION_UP compares it with the current time to tell a tap from
     * a drag.
     */
    private var timeLastDown : Long = 0

    private var moved = false
    
    /**
     * Index 0 is the left thumb and index 1 the right one; code throughout relies on this order,
     * and thumb.index matches the array slot.
     */
    var thumbs = arrayOf(Thumb(0), Thumb(1))

    // DEBUG
    private var debug = false
    private var debugRect = RectF()
    private var debugPaint = Paint().apply {
        isAntiAlias = true
        color = -0xff01
    }
    private val TAG = javaClass.simpleName


    // CALLBACK
    private var listeners: MutableList<OnRangeListener>? = null

    /**
     * The defaults come first so that styled attributes can override them. initDimensions and
     * initPaints run after initAttributes, so the triangle path and paints use the final size and
     * colors.
     */
    init {
        thumbTextSize = context.pxFromSp(9)
        thumbTriangleSize = context.pxFromDp(20)
        thumbTextHeight = context.pxFromDp(20)
        thumbHeight = context.pxFromDp(10)
        thumbTouchZoneWidth = context.pxFromDp(15)
        rangeHeight = context.pxFromDp(40)

        initSettingsView()
        initAttributes(context, attrs, defStyleAttr, 0)
        initDimensions()
        Log.d(TAG, "initPaints()")
        initPaints()
    }

    private fun initSettingsView() {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        thumbColor = context.getAccentColor()
        if (attrs != null) {
            // The TypedArray is recycled in the finally block, even if reading an attribute
            // throws.
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.AmpRangeView, defStyle, defStyleRes)
            try {
                thumbColor = a.getColor(R.styleable.AmpRangeView_thumbShapeColor, thumbColor)
                thumbTextColor = a.getColor(R.styleable.AmpRangeView_thumbTextColor, thumbTextColor)

                thumbTextHeight = a.getDimension(R.styleable.AmpRangeView_thumbTextHeight, thumbTextHeight)
                thumbTriangleSize = a.getDimension(R.styleable.AmpRangeView_thumbTriangleSize, thumbTriangleSize)
                thumbTouchZoneWidth = a.getDimension(R.styleable.AmpRangeView_thumbTouchZoneWidth, thumbTouchZoneWidth)
                rangeHeight = a.getDimension(R.styleable.AmpRangeView_rangeHeight, rangeHeight)

                debug = a.getBoolean(R.styleable.AmpRangeView_debugRangeView, debug)

                val valueModeThumb = a.getString(R.styleable.AmpRangeView_modeThumbs)
                // The string must match an enum name exactly. A missing attribute makes !! throw,
                // an unknown name makes valueOf throw, and both are caught so the current mode
                // (All by default) is kept.
                modeThumbs = try {
                    ModeThumbs.valueOf(valueModeThumb!!)
                } catch (ignore: Exception) {
                    modeThumbs
                }

            } finally {
                a.recycle()
            }
        }
        if (debug) {
            // In debug mode, each thumb title shows its raw 0..1 value unless a caller later
            // replaces rangeAdapterText.
            initDebugs()
        }
    }

    private fun initDebugs() {
        rangeAdapterText = object : RangeAdapterText {
            override fun getText(value: Float): String {
                // For example, 0.456 becomes round(45.6) = 46, then 0.46, formatted as "0.46" with
                // the default locale's decimal separator.
                val progress = Math.round(value * 100.0f) / 100.0f
                return String.format("%.2f", progress)
            }
        }
    }

    private fun initPaints() {
        thumbPaint = Paint()
        thumbPaint.isAntiAlias = true
        thumbPaint.color = thumbColor
        // Center alignment puts the drawn text's horizontal center at the x that drawThumbTitle
        // translates to.
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
        textPaint.style = Paint.Style.FILL
        textPaint.color = thumbTextColor
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = thumbTextSize
    }

    private fun initDimensions() {
        thumbPath = Path()
        val size = thumbTriangleSize
        // This is the height of an equilateral triangle, size·√3/2; a size of 20 gives about
        // 17.32, so the path is a downward-pointing triangle with its tip at (size/2,
        // angleHeight).
        val angleHeight = sqrt(size * size - size * size / 4).toFloat()
        thumbPath.moveTo(0f, 0f) // first point at the top left corner
        thumbPath.lineTo(size.toFloat(), 0f) // line number two is at the top right corner
        thumbPath.lineTo(size / 2f, angleHeight) // third point at the center
        thumbPath.close() // finish our triangle by going back to the start point
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width asks only for padding plus the suggested minimum, so in practice the parent's
        // spec decides it.
        var dw = paddingLeft + paddingRight
        dw += suggestedMinimumWidth
        val w = resolveSizeAndState(dw, widthMeasureSpec, 1)
        // The height stacks the text row, the triangle row and the range row inside the vertical
        // padding.
        val h = resolveSizeAndState((paddingBottom + paddingTop + thumbTextHeight + thumbTriangleSize + rangeHeight).toInt(), heightMeasureSpec, 1)
        setMeasuredDimension(w, h)
        // initRanges runs when the measured width changes and puts the thumbs back at 0 and
        // scaleRangeMax, so values set before a width change are overwritten.
        if (pixelRangeMax != w - thumbTriangleSize) {
            initRanges(w)
        }
    }

    /**
     * Инициализация границ диапазона и начальных положений бегунков
     * @param width измеренная ширина view
     */
    open fun initRanges(width: Int) {
        pixelRangeMin = 0f
        // For example, a measured width of 520 with a triangle size of 20 gives pixelRangeMax 500.
        pixelRangeMax = width - thumbTriangleSize

        thumbs.forEach { thumb ->
            if (thumb.index == 0) {
                thumb.value = 0f
                thumb.position = pixelRangeMin
                // offsetX is added to the drawn x. drawThumb adds it once, and drawThumbTitle adds
                // it twice, which puts the title's center at the triangle's tip.
                thumb.offsetX = thumbTriangleSize / 2f
            } else {
                thumb.value = scaleRangeMax
                thumb.position = pixelRangeMax * scaleRangeMax
                thumb.offsetX = thumbTriangleSize / 2f
            }
        }
    }

    /**
     * Задать значение ползунков
     * @param left Float value left thumb pos
     * @param right Float value right thumb pos
     */
    fun setValues(left: Float, right: Float, fromUser: Boolean = true) {
        // As in setValue, fractions are scaled by pixelRangeMax without clamping or gap checks.
        thumbs[0].position = pixelRangeMax * left
        thumbs[1].position = pixelRangeMax * right
        // Passing fromUser = false updates the values without calling onSeekThumb.
        calculateThumbValue(thumbs[0], fromUser)
        calculateThumbValue(thumbs[1], fromUser)

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (debug) {
            drawDebugZones(canvas)
        }

        // Debug zones are drawn first so that the thumbs and titles appear on top of them.
        drawThumbs(canvas)
    }

    private fun drawDebugZones(canvas: Canvas) {
        // Text zone
        debugRect.left = paddingLeft.toFloat()
        debugRect.top = paddingTop.toFloat()
        debugRect.right = width.toFloat() - paddingRight
        debugRect.bottom = debugRect.top + thumbTextHeight
        debugPaint.color = Color.YELLOW
        debugPaint.alpha = 120
        canvas.drawRect(debugRect, debugPaint)
        // Triangle zone
        debugRect.left = paddingLeft.toFloat()
        debugRect.top = paddingTop + thumbTextHeight
        debugRect.right = width.toFloat() - paddingRight
        debugRect.bottom = debugRect.top + thumbTriangleSize
        debugPaint.color = Color.CYAN
        debugPaint.alpha = 90
        canvas.drawRect(debugRect, debugPaint)
        // Range zone
        debugRect.left = paddingLeft.toFloat()
        debugRect.top = paddingTop + thumbTextHeight + thumbHeight
        debugRect.right = width.toFloat() - paddingRight
        debugRect.bottom = debugRect.top + rangeHeight
        debugPaint.color = Color.GREEN
        debugPaint.alpha = 50
        canvas.drawRect(debugRect, debugPaint)
        // Thumb zone
        debugRect.top = paddingTop.toFloat()
        debugRect.left = 0f
        debugRect.right = thumbTouchZoneWidth
        for (thumb in thumbs) {
            val rectId = canvas.save()
            val value = thumbTriangleSize / 2 - thumbTouchZoneWidth / 2
            // This mirrors the hit area in getClosestThumb only roughly: the blue box is centered
            // on each thumb's drawn triangle and shifted by padding.
            canvas.translate(thumb.offsetX + thumb.position + value + if (thumb.index == 0) paddingLeft else -paddingRight, paddingTop + thumbTextHeight)
            debugPaint.color = Color.BLUE
            canvas.drawRect(debugRect, debugPaint)
            canvas.restoreToCount(rectId)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eventX = event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The result is -1 for no thumb, 0 or 1 for a single thumb, or 2 for the area
                // between the thumbs, which drags both.
                currentThumb = getClosestThumb(eventX)
                timeLastDown = System.currentTimeMillis()
                moved = false
                if (currentThumb == -1) {
                    return true
                }
                // Dragging both thumbs needs only the start x; no per-thumb start callback is
                // sent.
                if (currentThumb == 2) {
                    moveThumbLastTouchX = eventX
                    return true
                }
                val thumb = thumbs[currentThumb]
                thumb.lastTouchX = eventX // record the position of the touch
                // lastTouchX is the reference for the first ACTION_MOVE delta of this thumb.
                onSeekThumbStart(thumb.index)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                moved = true
                if (currentThumb == -1) {
                    // A drag that began outside every thumb acts as a seek: progress is clamped to
                    // 0..1 and reported through the Float overload of onSeek.
                    var progress = calculateProgress(eventX)
                    if (progress > 1.0f) {
                        progress = 1.0f
                    }
                    if (progress < 0) {
                        progress = 0.0f
                    }
                    onSeek(progress)
                    return true
                }
                if (currentThumb == 2) {
                    // The delta is incremental: moveThumbLastTouchX is updated on every event, so
                    // each move applies only the change since the previous event.
                    val dx = eventX - moveThumbLastTouchX
                    moveThumbLastTouchX = eventX
                    moveMove(thumbs[0], thumbs[1], dx)
                    invalidate()
                    return true
                }
                val thumb = thumbs[currentThumb]
                val anotherThumb = thumbs[if (currentThumb == 0) 1 else 0]
                // moveThumbs updates lastTouchX only in its free-move branch. While a thumb is
                // held at a stop, dx keeps growing from the last free point.
                val dx = eventX - thumb.lastTouchX
                Dev.e("thumb dx: $dx")
                moveThumbs(thumb, anotherThumb, dx, eventX)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP -> {
                var progress = calculateProgress(eventX)
                if (progress > 1.0f) {
                    progress = 1.0f
                }
                if (progress < 0) {
                    progress = 0.0f
                }
                // An up event within 150 ms of the down is treated as a tap and reported as a seek
                // to the touched progress, whatever was under the finger.
                if (System.currentTimeMillis() - timeLastDown < 150) {
                    onSeek(progress)
                    return false
                }
                // Both a plain seek and a two-thumb drag end with onSeekStop and the touch
                // progress.
                if (currentThumb == -1 || currentThumb == 2) {
                    onSeekStop(progress)
                    return false
                }
                // A single-thumb drag ends with the thumb index and both current values.
                onSeekThumbStop(thumbs[currentThumb].index)
                return true
            }
            else -> return false
        }
    }

    /**
     * The span runs from thumbTriangleSize to width − thumbTriangleSize; for example, width 540
     * and size 20 map x = 270 to (270 − 20) / 500 = 0.5. Results can fall outside 0..1, so callers
     * clamp them.
     */
    private fun calculateProgress(coordinate: Float): Float = ((coordinate - thumbTriangleSize) / (width - thumbTriangleSize * 2f))

    /**
     * Функция передвижения бегунков
     * @param thumb1 Thumb левый бегунок
     * @param thumb2 Thumb правый бегунок
     * @param dx Float дельта сдвига
     */
    private fun moveMove(thumb1: Thumb, thumb2: Thumb, dx: Float) {
        // A positive dx, meaning movement to the right, chooses the isLeftMove branch of
        // checkPositionThumb.
        val isMoveLeft = dx > 0

        thumb1.position = thumb1.position + dx
        thumb2.position = thumb2.position + dx

        // The shift has already been applied, so dx 0 makes checkPositionThumb check only the
        // minimum gap and the outer edge.
        checkPositionThumb(thumb1, thumb2, 0f, isMoveLeft)

        // checkThumbs pulls the pair back inside the range; for example, dragging both thumbs past
        // the left edge sets the left thumb to 0 and the right one to minWidth.
        checkThumbs()

        calculateThumbValue(thumb1)
        calculateThumbValue(thumb2)
    }

    /**
     * thumb1 is the dragged thumb and thumb2 the other one. The branch follows which thumb thumb1
     * is. The dragged thumb stops at the other thumb's position, so they never cross.
     * In the free case the other thumb may be pushed to keep the gap within minWidth..maxWidth.
     */
    private fun moveThumbs(thumb1: Thumb, thumb2: Thumb, dx: Float, coordinate: Float) {
        val newThumbPosition = thumb1.position + dx
        if (thumb1.index == 0) {
            // The left thumb can reach the right thumb's position but cannot pass it; in this case
            // lastTouchX is not updated.
            if (newThumbPosition >= thumb2.position) {
                thumb1.position = thumb2.position
            } else if (newThumbPosition <= pixelRangeMin) {
                thumb1.position = pixelRangeMin
            } else {
                // The gap is checked against the position this thumb will have, because the shift
                // is applied only on the next line.
                checkPositionThumb(thumb1, thumb2, dx, true)
                thumb1.position = thumb1.position + dx
                thumb1.lastTouchX = coordinate // save position for the next move event
            }
        } else {
            if (newThumbPosition <= thumb2.position) {
                thumb1.position = thumb2.position
            } else if (newThumbPosition >= pixelRangeMax) {
                thumb1.position = pixelRangeMax
            } else {
                // The arguments are swapped so that checkPositionThumb always gets the left thumb
                // first; false marks the right thumb as the one that moved.
                checkPositionThumb(thumb2, thumb1, dx, false)
                thumb1.position = thumb1.position + dx
                thumb1.lastTouchX = coordinate // save position for the next move event
            }
        }

        checkThumbs()

        calculateThumbValue(thumb1)
        calculateThumbValue(thumb2)
    }

    /**
     * These rules are applied in order. With pixelRangeMax 500 and minWidth 150, a right thumb at
     * 100 becomes left 0 and right 150, and a left thumb at 400 becomes left 350 and right 500;
     * the last two steps then clamp each thumb to the range.
     */
    private fun checkThumbs() {
        if (thumbs[1].position < minWidth) {
            thumbs[0].position = pixelRangeMin
            thumbs[1].position = minWidth
        }
        if (thumbs[0].position > pixelRangeMax - minWidth) {
            thumbs[0].position = pixelRangeMax - minWidth
            thumbs[1].position = pixelRangeMax
        }
        if (thumbs[0].position < pixelRangeMin) {
            thumbs[0].position = pixelRangeMin
        }
        if (thumbs[1].position > pixelRangeMax) {
            thumbs[1].position = pixelRangeMax
        }
    }

    /**
     * Проверка границ интервалов ползунков
     * @param thumbLeft Thumb левый ползунок
     * @param thumbRight Thumb правый ползунок
     * @param dx Float смещение ползунков
     * @param isLeftMove Boolean признак сдвига левого ползунка(иначе считается правый ползунок)
     */
    private fun checkPositionThumb(thumbLeft: Thumb, thumbRight: Thumb, dx: Float, isLeftMove: Boolean) {
        val leftPositionBefore = thumbLeft.position
        val rightPositionBefore = thumbRight.position
        if (isLeftMove) {
            if (dx < 0) {
                // Example for a left move with maxWidth 300: left 200, right 490 and dx −20 give a
                // gap of 490 − 180 = 310, so the right thumb is pulled to 180 + 300 = 480. The
                // left thumb itself is not moved here; the caller adds dx afterwards.
                if (thumbRight.position - (thumbLeft.position + dx) > maxWidth) {
                    thumbRight.position = thumbLeft.position + dx + maxWidth
                    thumbRight.position = thumbRight.position
                }
            } else {
                if (thumbRight.position - (thumbLeft.position + dx) < minWidth) {
                    thumbRight.position = thumbLeft.position + dx + minWidth
                    thumbRight.position = min(thumbRight.position, pixelRangeMax)
                }
            }
            // When the left thumb is within minWidth of the right edge, the pair is pinned there
            // with exactly minWidth between them.
            if (thumbLeft.position > (pixelRangeMax) - minWidth) {
                thumbLeft.position = pixelRangeMax - minWidth
                thumbRight.position = pixelRangeMax
            }
        } else {
            if (dx > 0) {
                if (thumbRight.position + dx - thumbLeft.position > maxWidth) {
                    thumbLeft.position = thumbRight.position + dx - maxWidth
                    thumbLeft.position = thumbLeft.position
                }
            } else {
                if (thumbRight.position + dx - thumbLeft.position < minWidth) {
                    thumbLeft.position = thumbRight.position + dx - minWidth
                    thumbLeft.position = kotlin.math.max(thumbLeft.position, pixelRangeMin)
                }
            }
            // This mirrors the left-edge pin above: a right thumb closer to 0 than minWidth resets
            // the pair to 0 and minWidth.
            if (thumbRight.position < minWidth) {
                thumbLeft.position = pixelRangeMin
                thumbRight.position = minWidth
            }
        }
        // Values and notifications are recomputed only for thumbs this check actually moved; the
        // caller recomputes the dragged thumb.
        val left = thumbLeft.position != leftPositionBefore
        if (left) {
            calculateThumbValue(thumbLeft)
        }
        val right = thumbRight.position != rightPositionBefore
        if (right) {
            calculateThumbValue(thumbRight)
        }

        if (left || right) {
            invalidate()
        }
    }

    /**
     * With pixelRangeMax 500, a thumb at 150 has the value 0.3.
     */
    private fun pixelToScale(thumb: Thumb): Float = thumb.position / pixelRangeMax

    private fun calculateThumbValue(thumb: Thumb, notifyListeners: Boolean = true) {
        thumb.value = pixelToScale(thumb)
        // The Int overload of onSeek is called, so each recalculation sends onSeekThumb with both
        // thumbs' current values.
        if (notifyListeners) onSeek(thumb.index)
    }

    private fun getClosestThumb(coordinate: Float): Int {
        // The hit areas are asymmetric: the left thumb accepts [position, position + zone] and the
        // right thumb accepts position ± zone/2.
        val clientRegion = this.thumbTouchZoneWidth
        val touchToleranceMargin = clientRegion / 2
        var closestThumbIndex = -1
        when (modeThumbs) {
            ModeThumbs.All -> {
                var thumbContainingTouch = -1
                if (thumbs.isNotEmpty()) {
                    for (i in thumbs.indices) {
                        val center = thumbs[i].position
                        if (i == 0) {
                            // Example with a zone of 30: a left thumb at 100 accepts 100..130, and
                            // a right thumb at 300 accepts 285..315.
                            if (coordinate >= center && coordinate <= center + clientRegion) {
                                thumbContainingTouch = thumbs[i].index
                            }
                        }
                        if (i == 1) {
                            // When both areas contain the touch, the right thumb wins, because it
                            // is checked second.
                            if (coordinate >= center - touchToleranceMargin && coordinate <= center + touchToleranceMargin) {
                                thumbContainingTouch = thumbs[i].index
                            }
                        }
                    }
                }
                closestThumbIndex = thumbContainingTouch
                // When the values are within 0.01, the thumbs overlap. Near 0 the right thumb is
                // chosen, near 1 the left one, and otherwise a touch at or right of the left
                // thumb's position selects the right thumb.
                if (thumbContainingTouch != -1 && abs(thumbs[0].value - thumbs[1].value) < 0.01f) {
                    // Looks like thumbs overlap
                    // at the left edge select right, at the right edge select left
                    // other cases by the side of the touch
                    if (thumbs[0].value < 0.01f || !(thumbs[0].value > 0.99f) && !(coordinate < thumbs[0].position)) {
                        closestThumbIndex = 1
                    } else {
                        closestThumbIndex = 0
                    }
                }
                val r1 = thumbs[0].position + clientRegion
                val r2 = thumbs[1].position - touchToleranceMargin
                // Only the gap strictly between the two hit areas drags both thumbs; with the
                // example above, a touch at 200 lies between 130 and 285 and returns 2.
                if (closestThumbIndex == -1 && coordinate > r1 && coordinate < r2) {
                    closestThumbIndex = 2
                }
            }
            // In single-thumb modes, 2 is never returned, and a miss returns -1, which leads to
            // seeking.
            ModeThumbs.LeftOnly -> {
                val left = thumbs[0].position
                if (coordinate >= left && coordinate <= left + clientRegion) {
                    closestThumbIndex = thumbs[0].index
                }
            }

            ModeThumbs.RightOnly -> {
                val right = thumbs[1].position
                if (coordinate >= right - touchToleranceMargin && coordinate <= right + touchToleranceMargin) {
                    closestThumbIndex = thumbs[1].index
                }
            }
        }
        return closestThumbIndex
    }

    private fun drawThumbs(canvas: Canvas) {
        // Only the thumbs allowed by modeThumbs are drawn, matching the hit testing in
        // getClosestThumb.
        when (modeThumbs) {
            ModeThumbs.All -> {
                drawThumb(canvas, thumbs[0])
                drawThumbTitle(canvas, thumbs[0])
                drawThumb(canvas, thumbs[1])
                drawThumbTitle(canvas, thumbs[1])
            }
            ModeThumbs.LeftOnly -> {
                drawThumb(canvas, thumbs[0])
                drawThumbTitle(canvas, thumbs[0])
            }

            ModeThumbs.RightOnly -> {
                drawThumb(canvas, thumbs[1])
                drawThumbTitle(canvas, thumbs[1])
            }
        }
    }

    private fun drawThumb(canvas: Canvas, thumb: Thumb) {
        val rectId = canvas.save()
        // The drawn x comes from the value over width − 2·triangle size, not from position. For
        // example, width 540, size 20 and value 0.5 give 250 + 10 = 260 as the triangle's left
        // edge.
        canvas.translate(thumb.value * (width - thumbTriangleSize * 2) + thumb.offsetX, paddingTop + thumbTextHeight)
        canvas.drawPath(thumbPath, thumbPaint)

        canvas.restoreToCount(rectId)
    }

    private fun drawThumbTitle(canvas: Canvas, thumb: Thumb) {
        val rectId = canvas.save()
        // Draw center text in thumb
        val textHeight = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent
        // The baseline is moved down by half the font height from the middle of the text row, so
        // the text sits roughly centered vertically in that row.
        canvas.translate(thumb.value * (width - thumbTriangleSize * 2) + thumb.offsetX + thumb.offsetX, paddingTop + thumbTextHeight / 2f + textHeight / 2f)
        // The adapter receives the 0..1 value and decides what appears, such as a time or a
        // percentage.
        val text = rangeAdapterText?.getText(thumb.value) ?: ""
        canvas.drawText(text, 0f, 0f, textPaint)
        canvas.restoreToCount(rectId)
    }

    // Callback Listener
    fun addOnRangeListener(listener: OnRangeListener) {
        // The list is created on first registration; the same listener can be added more than once
        // and is then called once per entry.
        if (listeners == null) listeners = mutableListOf()
        listeners!!.add(listener)
    }

    fun removeOnRangeListener(listener: OnRangeListener?) {
        if (listener != null) {
            // remove deletes only the first matching entry, so a listener added twice stays
            // registered once.
            if (listeners != null) listeners!!.remove(listener)
        }
    }

    /**
     * A progress value from seeking outside the thumbs, already clamped to 0..1 by onTouchEvent.
     */
    private fun onSeek(rangeValue: Float) {
        if (listeners == null) return
        listeners?.forEach { listener ->
            listener.onSeek(rangeValue)
        }
    }

    private fun onSeekStop(rangeValue: Float) {
        if (listeners == null) return
        listeners?.forEach { listener ->
            listener.onSeekStop(rangeValue)
        }
    }

    /**
     * Reports a thumb change; the index can be 0, 1 or -1 (when a scale bound changes), and both
     * thumb values are always passed.
     */
    private fun onSeek(thumbIndex: Int) {
        if (listeners == null) return
        listeners?.forEach { listener ->
            listener.onSeekThumb(thumbIndex, thumbs[0].value, thumbs[1].value)
        }
    }

    /**
     * Sent only for a single-thumb press, not for a tap outside the thumbs or a two-thumb drag.
     */
    private fun onSeekThumbStart(thumbIndex: Int) {
        if (listeners == null) return

        listeners?.forEach { listener ->
            listener.onSeekThumbStart(thumbIndex, thumbs[0].value, thumbs[1].value)
        }
    }

    private fun onSeekThumbStop(thumbIndex: Int) {
        if (listeners == null) return

        listeners?.forEach { listener ->
            listener.onSeekThumbStop(thumbIndex, thumbs[0].value, thumbs[1].value)
        }
    }

    /* Inner classes */
    interface RangeAdapterText {
        /**
         * Called on every draw for each visible thumb, with that thumb's 0..1 value.
         */
        fun getText(value: Float): String
    }

    /**
     * Every method has an empty default body, so an implementation overrides only the callbacks it
     * needs.
     */
    interface OnRangeListener {
        fun onSeek(value: Float) {}
        fun onSeekThumbStart(index: Int, left: Float, right: Float) {}
        fun onSeekThumb(index: Int, left: Float, right: Float) {}
        fun onSeekThumbStop(index: Int, left: Float, right: Float) {}
        fun onSeekStop(value: Float) {}
    }
}
