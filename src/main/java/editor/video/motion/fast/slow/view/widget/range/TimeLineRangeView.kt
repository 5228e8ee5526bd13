/*
 * Draws and drives a two-thumb range selector over a timeline. onMeasure sizes the view through a
 * SizeController, rebuilds both thumbs and places them at the two ends. A touch picks a thumb by
 * x, and dragging moves it with clamping against the other thumb and the track ends. Each position
 * change recomputes the thumb's value and reports it to the registered RangeListeners, while
 * onDraw dims the area outside the thumbs and then paints the thumb bitmaps. Because thumbs is
 * first assigned in onMeasure, drawing or handling touches before the first measure would read an
 * uninitialized lateinit property.
 */
package editor.video.motion.fast.slow.view.widget.range

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import editor.video.motion.fast.slow.AppIds
import editor.video.motion.fast.slow.core.e.DensityUtil
import editor.video.motion.fast.slow.view.widget.range.b.EndThumb
import editor.video.motion.fast.slow.view.widget.range.b.RangeThumb
import editor.video.motion.fast.slow.view.widget.range.b.StartThumb
import editor.video.motion.fast.slow.view.widget.range.b.Thumb

open class TimeLineRangeView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Index 0 is the start thumb and index 1 the end thumb; replaced with fresh thumbs on every
     * measure pass.
     */
    private lateinit var thumbs: Array<Thumb>
    /**
     * Created on the first addListener call; while it is null, every notify call does nothing.
     */
    private var listeners: MutableList<RangeListener>? = null
    private lateinit var sizeController: SizeController

    /**
     * Pixel limits for thumb positions, set in onMeasure to 0 and to the view width minus one
     * thumb width.
     */
    private var minPosition = 0f
    private var maxPosition = 0f
    /**
     * Set in onMeasure to the whole distance between the two thumbs as placed there; pushThumbs
     * compares gaps against it.
     */
    private var minGap = 0f
    /**
     * Multiplied by the thumb index in onMeasure, so the start thumb's value begins at 0 and the
     * end thumb's at 100.
     */
    private var thumbStep = 0f
    /**
     * Index of the dragged thumb, or -1 when the current gesture did not start on a thumb.
     */
    private var activeThumb = -1
    private var highlightColor = Color.WHITE
    private var shadowColor = Color.argb(122,0,0,0)

    private var ready = false
    private lateinit var shadowPaint : Paint

    /**
     * When true, drawThumbs paints no thumbs, but shadows are still drawn.
     */
    var offEdges = false


    init {
        // The style is read first because initShadow copies shadowColor into the shadow paint.
        readStyle(context, attrs, defStyleAttr, 0)
        initView(context)
        initShadow()
    }

    // Converts a pixel position to a 0..100 value, corrected by the thumb width
    private fun positionOf(index: Int, pos: Float): Float {
        // Example with maxPosition 960 and a thumb width of 40: pos 480 gives ratio 50, so the
        // start thumb gets 50 + 20*100/960 ≈ 52.08 and the end thumb 50 - 20*100/960 ≈ 47.92. The
        // start correction grows with ratio, and the end correction shrinks as ratio rises.
        val ratio = pos * 100f / maxPosition
        return if(index == 0)
            ratio + ((thumbs[0].width() * ratio) / 100f) * 100f / maxPosition
        else
            ratio - ((100f - ratio) * thumbs[0].width()) / 100f * 100f / maxPosition
    }

    /**
     * The start thumb's hit zone runs from its position to half a width past its right edge. The
     * end thumb's runs from half a width before its position to half a width past its right edge.
     * The end thumb is checked last, so it wins where the zones overlap. The result is the thumb's
     * type(), which callers use as an index into thumbs, or -1 on a miss or when there are no
     * thumbs.
     */
    private fun thumbIndexAt(x: Float): Int {
        var index = -1
        if(thumbs.isEmpty())
            return index
        for(i in thumbs.indices) {
            val pos = thumbs[i].position() + thumbs[i].width()
            if(i == 0 && thumbs[i].position() <= x && x <= (pos + thumbs[i].width() / 2)) {
                index = thumbs[i].type()
            }
            if(i == 1 && (thumbs[i].position() - thumbs[i].width() / 2) <= x &&
                x <= (pos + thumbs[i].width() / 2)) {
                index = thumbs[i].type()
            }
        }
        return index
    }

    private fun initShadow() {
        shadowPaint = Paint()
        shadowPaint.isAntiAlias = true
        shadowPaint.color = shadowColor
        // This replaces the alpha that came with shadowColor, so a styled shadow color contributes
        // only its RGB.
        shadowPaint.alpha = 122
    }

    /**
     * Recomputes the thumb's value from its pixel position and reports it through onThumbStart
     * scaled down by 100. Indices at or past thumbs.size are ignored.
     */
    private fun updateThumb(index: Int) {
        if(index < thumbs.size && thumbs.isNotEmpty()) {
            val thumb = thumbs[index]
            thumb.setValue(positionOf(index, thumb.position()))
            notifyStart(index, thumb.value() / 100f)
        }
    }

    private fun initView(context: Context) {
        sizeController = SizeController(context)
        thumbStep = 100f
        isFocusable = true
        isFocusableInTouchMode = true
        ready = true
    }

    private fun readStyle(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The theme color is the default highlight. Styled attributes at indices 1 and 0 of
        // TimeLinePreviewView override the highlight and shadow colors, and the TypedArray is
        // recycled even if reading throws.
        highlightColor = DensityUtil.getThemeColor(context)
        if(attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs,
                AppIds.Styleable.TimeLinePreviewView, defStyleAttr, defStyleRes)
            try {
                highlightColor = ta.getColor(1, highlightColor)
                shadowColor = ta.getColor(0, shadowColor)
            }
            finally {
                ta.recycle()
            }
        }
    }

    /**
     * When the start thumb moves left (forward, diff < 0) and the gap after the move would exceed
     * minGap, the end thumb is set exactly minGap right of the start thumb's new position. When
     * the end thumb moves right (not forward, diff > 0), the start thumb is set minGap left of it
     * under the same rule. Both adjustments go through setThumbPosition, so the other thumb's
     * value is recomputed and reported.
     */
    private fun pushThumbs(thumbNext: RangeThumb, thumbNext2: RangeThumb, diff: Float, forward: Boolean) {
        if(forward && (diff < 0)) {
            if(thumbNext2.position() - (thumbNext.position() + diff) > minGap) {
                thumbNext2.setPosition(thumbNext.position() + diff + minGap)
                setThumbPosition(1, thumbNext2.position())
            }
        }
        else if(!forward && (diff > 0)) {
            if((thumbNext2.position() + diff) - thumbNext.position() > minGap) {
                thumbNext.setPosition(thumbNext2.position() + diff - minGap)
                setThumbPosition(0, thumbNext.position())
            }
        }
    }

    private fun createThumbs(context: Context?,
                             highlightColor: Int, width: Int, height: Int): Array<Thumb> {
        // Builds the start thumb at index 0 and the end thumb at index 1, each set up with the
        // same color, width and height.
        val result = Array<Thumb>(2) { i ->
            if(i == 0)
                StartThumb(0)
                    .apply {
                        setup(context, highlightColor, width, height)
                    }
            else
                EndThumb(1)
                    .apply {
                        setup(context, highlightColor, width, height)
                    }
        }
        return result
    }

    /**
     * Stores the pixel position, refreshes the value and notifies listeners, then requests a
     * redraw.
     */
    private fun setThumbPosition(index: Int, value: Float) {
        thumbs[index].setPosition(value)
        updateThumb(index)
        invalidate()
    }

    private fun drawThumbs(canvas: Canvas) {
        if(!offEdges)
            for (thumb in thumbs) {
                // On top of each thumb's own offset, the start thumb is shifted right by
                // paddingLeft and the end thumb left by paddingRight.
                canvas.drawBitmap(thumb.bitmap(),
                    thumb.position() + thumb.offset() +
                            if (thumb.type() == 0) paddingLeft else -paddingRight,
                    paddingTop.toFloat(), null)
            }
    }

    /**
     * Called for every value change from dragging, and with index -1 during a move that began off
     * the thumbs.
     */
    private fun notifyStart(index: Int, value: Float) {
        listeners?.forEach {
            it.onThumbStart(index, value)
        }
    }

    private fun notifyMove(index: Int, value: Float) {
        listeners?.forEach {
            it.onThumbMove(index, value)
        }
    }

    private fun notifyEnd(index: Int, value: Float) {
        listeners?.forEach {
            it.onThumbEnd(index, value)
        }
    }

    /**
     * Left of the start thumb, it dims from one thumb width in to the thumb's right edge. Right of
     * the end thumb, it dims up to one thumb width before the view's right edge. Each rectangle is
     * drawn only once its thumb has moved off its end, and subclasses may override this.
     */
    open fun drawShadow(canvas: Canvas) {
        for(thumb in thumbs) {
            if(thumb.type() == 0) {
                if((thumb.position() + paddingLeft) > minPosition) {
                    canvas.drawRect(Rect(paddingLeft + sizeController.thumbWidth(),
                        paddingTop, paddingLeft + (thumb.position() + paddingLeft).toInt() +
                                sizeController.thumbWidth(), height + paddingTop), shadowPaint)
                }
            }
            else if(thumb.type() == 1) {
                if((thumb.position() - paddingRight) < maxPosition) {
                    canvas.drawRect(Rect((thumb.position() - paddingRight).toInt() + paddingLeft,
                        paddingTop, width - sizeController.thumbWidth(),
                        height + paddingTop), shadowPaint)
                }
            }
        }
    }

    fun addListener(listener: RangeListener) {
        if(listeners == null)
            listeners = ArrayList()
        listeners!!.add(listener)
    }

    /**
     * Shadows are drawn first so the thumbs are painted over them.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawShadow(canvas)
        drawThumbs(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.resolveSizeAndState(suggestedMinimumWidth + paddingLeft + paddingRight,
            widthMeasureSpec, 1)
        // Two thumb widths are removed so the controller gets only the track between the thumbs.
        val controlWidth = width - paddingLeft - paddingRight - (sizeController.thumbWidth() * 2).toFloat()
        sizeController.setLength(controlWidth.toInt())
        val height = View.resolveSizeAndState(sizeController.height().toInt() +
                paddingTop + paddingBottom, heightMeasureSpec, 1)
        setMeasuredDimension(width, height)
        // Every measure pass rebuilds the thumbs and puts them back at the ends, so positions set
        // by dragging are lost when the view is measured again.
        thumbs = createThumbs(context, highlightColor,
            sizeController.thumbWidth(), height - paddingTop - paddingBottom)
        minPosition = 0f
        // Example: a 1000 px wide view with 40 px thumbs gives maxPosition 960, so the end thumb
        // starts at 960 with value 100, and minGap becomes 960.
        maxPosition = width.toFloat() - sizeController.thumbWidth()
        for (i in thumbs.indices) {
            val thumb = thumbs[i]
            thumb.setValue(i * thumbStep)
            thumb.setPosition(maxPosition * i)
        }
        minGap = thumbs[1].position() - thumbs[0].position()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        val x = ev.x

        when(action) {
            MotionEvent.ACTION_DOWN -> {
                // A press off both thumbs leaves activeThumb at -1 but still consumes the event,
                // so MOVE and UP events follow.
                activeThumb = thumbIndexAt(x)
                if(activeThumb == -1) return true
                val thumbNext = thumbs[activeThumb] as RangeThumb
                // The anchor holds the x that MOVE measures diff from.
                thumbNext.setAnchor(x)
                // onThumbMove gets the thumb's stored value without the division by 100 that
                // onThumbStart gets.
                notifyMove(activeThumb, thumbNext.value())
                return true
            }

            MotionEvent.ACTION_UP -> {
                if(activeThumb == -1) {
                    // With no thumb grabbed, x maps to a clamped 0..1 fraction of the track
                    // between the two thumb widths. For example, width 1000, thumb width 40 and x
                    // 520 give 480/920 ≈ 0.52. This is reported as an end with thumb -1, and the
                    // event is not consumed.
                    var value = (x - sizeController.thumbWidth()) / (width -
                            sizeController.thumbWidth() * 2).toFloat()
                    if(value > 1f) value = 1f
                    if(value < 0f) value = 0f
                    notifyEnd(activeThumb, value)
                    return false
                }
                else {
                    notifyEnd(activeThumb, (thumbs[activeThumb] as RangeThumb).value())
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if(activeThumb == -1) {
                    // Uses the same mapping as on release, reported through onThumbStart with
                    // thumb -1.
                    var value = (x - sizeController.thumbWidth()) / (width -
                            sizeController.thumbWidth() * 2).toFloat()
                    if(value > 1f) value = 1f
                    if(value < 0f) value = 0f
                    notifyStart(-1, value)
                    return true
                }

                val thumbNext = thumbs[activeThumb] as RangeThumb
                val thumbNext2 = thumbs[if(activeThumb == 0) 1 else 0] as RangeThumb
                // diff is the x travel since the anchor. The first four branches keep the start
                // thumb at least one width left of the end thumb and at or above minPosition, and
                // keep the end thumb one width right of the start thumb and at or below
                // maxPosition. A clamp leaves the anchor in place, so later diffs are measured
                // from the last unclamped x.
                val diff = x - thumbNext.anchor()
                val pos = thumbNext.position() + diff
                if(activeThumb == 0 && ((thumbNext as Thumb).width() + pos) >= thumbNext2.position())
                    thumbNext.setPosition(thumbNext2.position() - (thumbNext as Thumb).width())
                else if(activeThumb == 0 && pos <= minPosition)
                    thumbNext.setPosition(minPosition)
                else if(activeThumb != 0 && pos <= (thumbNext2.position() + (thumbNext2 as Thumb).width()))
                    thumbNext.setPosition(thumbNext2.position() + (thumbNext as Thumb).width())
                else if(activeThumb != 0 && pos >= maxPosition)
                        thumbNext.setPosition(maxPosition)
                else {
                    // Only an unclamped move can shift the other thumb, and the anchor then
                    // advances to x so the next diff is incremental.
                    if(activeThumb == 0)
                        pushThumbs(thumbNext, thumbNext2, diff, true)
                    else
                        pushThumbs(thumbNext2, thumbNext, diff, false)
                    thumbNext.setPosition(thumbNext.position() + diff)
                    thumbNext.setAnchor(x)
                }
                // Even after a clamp, the dragged thumb passes through setThumbPosition, so its
                // value is recomputed and reported on every move.
                setThumbPosition(activeThumb, thumbNext.position())
                invalidate()
                return true
            }
        }

        return false
    }


    /**
     * Callbacks carry the thumb index (0 start, 1 end, or -1 for touches off the thumbs) and a
     * value whose scale depends on which callback fires.
     */
    interface RangeListener {
        fun onThumbStart(thumb: Int, value: Float)
        fun onThumbMove(thumb: Int, value: Float)
        fun onThumbEnd(thumb: Int, value: Float)
    }
}
