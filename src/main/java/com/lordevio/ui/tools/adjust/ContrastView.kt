/*
 * Draws a contrast slider on top of BaseSeekView: a label row, a rounded grey track, a gradient
 * segment that grows from the track centre toward the inherited value, and the value as a signed
 * number below. Construction reads XML attributes first and then sets up the paints, so the paint
 * colours reflect those attributes. onMeasure sizes the view from the text height, and onLayout
 * computes every rectangle and the gradient before it calls recalculateBounds. onDraw then paints
 * those rectangles back to front, while the value is saved and restored through a Bundle that
 * wraps the parent state.
 */
package com.lordevio.ui.tools.adjust

import app.ui.util.spToPx
import com.lordevio.ui.base.extensions.dp
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Parcelable
import android.text.TextPaint
import android.util.AttributeSet

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat



import com.lordevio.ui.base.extensions.reconcileSize

import editor.video.motion.fast.slow.R

import kotlin.math.abs
import kotlin.math.ceil

/**
 * Класс для отображения уровня Контраста
 */
class ContrastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSeekView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Bundle key under which the parent's own saved state is nested.
         */
        private const val KEY_SUPER_STATE = "super_state"

        const val KEY_VALUE = "value"
    }

    /**
     * Only drawDebug reads this flag, and while it is false no debug rectangles are drawn.
     */
    private var isDebug = false

    /**
     * Кисть для отрисовки трека
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Высота трека
     */
    private val trackHeight = 24f.dp

    /**
     * Радиус скругления шкалы
     */
    private val trackRadius = trackHeight / 2f

    /**
     * Мин растояние трека (для квадратного значения шкалы)
     */
    private val trackMin = trackHeight

    /**
     * Кисть для рисования использованной части диапазона
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Прямоугольник для рисования дорожки
     */
    private var backTrackBound = RectF()

    /**
     * Прямоугольник для рисования использованной части диапазона
     */
    private var fillBound = RectF()

    /**
     * Кисть для текста
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Высота текста
     */
    private var textHeight = 0f

    /**
     * Данные по текстовому шрифту
     */
    private val fontMetrics = Paint.FontMetrics()

    /**
     * Прямоугольник для заголовка
     */
    private val labelBound = RectF()

    /**
     * Прямоугольник для значения контраста
     */
    private val valueBound = RectF()

    /**
     * Вертикальное расстояние между текстом и дорожкой
     */
    private val textVerticalPadding = 2f.dp

    /**
     * Кисть для рисования дебаг полей
     */
    private val debugPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /* Аттрибуты View */

    /**
     * Цвет нефильтрованной дорожки
     */
    @ColorInt
    private var colorTrack: Int = Color.GRAY

    /**
     * Начальный цвет градиента
     */
    @ColorInt
    private var colorFillStart: Int = Color.RED

    /**
     * Конечный цвет градиента
     */
    @ColorInt
    private var colorFillEnd: Int = Color.GREEN

    /**
     * Цвет текста заголовка
     */
    @ColorInt
    private var labelColor: Int = Color.GRAY

    /**
     * Заголовок
     */
    private var label = ""

    /**
     * Attributes must be read before initPaint, which copies colorTrack and labelColor into the
     * paints once; later changes to those fields do not reach the paints.
     */
    init {
        /* Инициализация аттрибутов */
        initAttributes(context, attrs, defStyleAttr, 0)
        /* Инициализация кистей */
        initPaint()
    }

    /**
     * Инициализация аттрибутов, например из разметки xml.
     */
    fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Without attributes the defaults declared above stay in effect.
        if (attrs == null) return
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ContrastView,
            defStyleAttr,
            defStyleRes
        )

        try {
            colorTrack = typedArray.getColor(R.styleable.ContrastView_cv_colorTrack, colorTrack)
            colorFillStart =
                typedArray.getColor(R.styleable.ContrastView_cv_colorFillStart, colorFillStart)
            colorFillEnd = typedArray.getColor(R.styleable.ContrastView_cv_colorFillEnd, colorFillEnd)
            labelColor = typedArray.getColor(R.styleable.ContrastView_cv_labelColor, labelColor)
            label = typedArray.getString(R.styleable.ContrastView_cv_label) ?: label

            val rawValue = typedArray.getFloat(R.styleable.ContrastView_cv_value, value)
            // A value outside 0..1 from XML is ignored and the inherited default is kept, so 1.5
            // leaves value unchanged.
            if (rawValue in 0f..1f) {
                this.value = rawValue
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            typedArray.recycle()
        }
    }

    /**
     * Инициализация кистей
     */
    private fun initPaint() {
        fillPaint.style = Paint.Style.FILL

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = colorTrack

        textPaint.style = Paint.Style.FILL
        textPaint.color = labelColor
        textPaint.textSize = spToPx(13f)
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        textPaint.getFontMetrics(fontMetrics)
        val rect = Rect()
        textPaint.getTextBounds(label, 0, label.length, rect)
        // ascent is negative, so descent minus ascent is the full line height, and this one height
        // sizes both the label row and the value row.
        textHeight = fontMetrics.descent - fontMetrics.ascent
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredWidth = 100.dp
        // Stacks the label row, a gap, the track, a gap and the value row; at a density of 2 with
        // textHeight 16px and no padding this is 16 + 4 + 48 + 4 + 16 = 88px.
        val desiredHeight =
            (paddingTop + textHeight + textVerticalPadding + trackHeight + textVerticalPadding + textHeight + paddingBottom).toInt()

        setMeasuredDimension(
            reconcileSize(desiredWidth, widthMeasureSpec),
            reconcileSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // backTrackBound spans the full padded width and is the visible grey track, while
        // trackBound below is inset by trackMin/2 on each side; at a value of 0 or 1 the padded
        // fill edge therefore lands exactly on the grey track's end.
        backTrackBound.set(
            paddingLeft.toFloat(),
            paddingTop + textHeight + textVerticalPadding,
            (width - paddingRight).toFloat(),
            height - textVerticalPadding - textHeight - paddingBottom
        )
        // Дорожка с отступом под бегунок.
        trackBound.set(
            paddingLeft + trackMin / 2,
            paddingTop + textHeight + textVerticalPadding,
            width - trackMin / 2 - paddingRight,
            height - textVerticalPadding - textHeight - paddingBottom
        )
        // Заполненная дорожка.
        fillBound.set(trackBound)
        // Лейбл контраста.
        labelBound.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            paddingTop + textHeight
        )
        // Значение контраста.
        valueBound.set(
            paddingLeft.toFloat(),
            height - paddingBottom - textHeight,
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )

        // The touch area reaches half a text height above and below the track, which makes the
        // vertical hit zone taller than the drawn track.
        touchBound.top = trackBound.top - textHeight / 2
        touchBound.bottom = trackBound.bottom + textHeight / 2

        // The gradient is built from trackBound, so it is rebuilt on every layout after trackBound
        // is set.
        initGradients()

        // Runs last because it reads trackBound to position fillBound.
        recalculateBounds()
    }

    override fun recalculateBounds() {
        super.recalculateBounds()
        // Длина заполненной части дорожки от центра дорожки.
        val fillTrackLength = abs(value - .5).toFloat() * trackBound.width()
        // The fill length is the distance from the centre to the value, so 0.75 on a 200px
        // trackBound gives 0.25 * 200 = 50px; values above 0.5 grow rightward, while 0.5 itself
        // takes the else branch with length 0.
        if (value > .5) {
            // Both ends are padded by trackMin/2, so the fill is never narrower than trackMin and
            // its rounded ends keep their shape; at 0.5 it is exactly trackMin wide and centred.
            fillBound.left = trackBound.centerX() - trackMin / 2
            fillBound.right = trackBound.centerX() + fillTrackLength + trackMin / 2
        } else {
            // Mirrors the branch above, so 0.25 on 200px gives left = centre - 50 - trackMin/2 and
            // right = centre + trackMin/2.
            fillBound.left = trackBound.centerX() - fillTrackLength - trackMin / 2
            fillBound.right = trackBound.centerX() + trackMin / 2
        }
    }

    /**
     * Инициализация градиентов.
     */
    private fun initGradients() {
        // The gradient runs diagonally across trackBound, and CLAMP paints the end colours on the
        // trackMin/2 overhang where the fill extends past trackBound.
        fillPaint.shader = LinearGradient(
            trackBound.left,
            trackBound.top,
            trackBound.right,
            trackBound.bottom,
            intArrayOf(colorFillStart, colorFillEnd),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The order matters: the fill is drawn over the grey track, and the text goes on last.
        drawTrack(canvas)
        drawFill(canvas)
        drawLabel(canvas)
        drawValue(canvas)
        drawDebug(canvas)
    }

    /**
     * Отрисовка дорожки.
     */
    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(backTrackBound, trackRadius, trackRadius, trackPaint)
    }

    /**
     * Отрисовка заполненной части дорожки.
     */
    private fun drawFill(canvas: Canvas) {
        canvas.drawRoundRect(fillBound, trackRadius, trackRadius, fillPaint)
    }

    /**
     * Отрисовка заголовка.
     */
    private fun drawLabel(canvas: Canvas) {
        // Adding half of (|ascent| - |descent|) to the row centre moves the baseline so the glyphs
        // sit vertically centred in labelBound.
        val textOffsetY =
            (abs(fontMetrics.ascent) - abs(fontMetrics.descent)) / 2
        val textOffsetX = labelBound.left
        // textPaint is shared with drawValue, which switches it to CENTER, so the alignment is
        // reset before every label draw.
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(label, textOffsetX, labelBound.centerY() + textOffsetY, textPaint)
    }

    /**
     * Отрисовка текстового значения.
     */
    private fun drawValue(canvas: Canvas) {
        val textOffsetY = (abs(fontMetrics.ascent) - abs(fontMetrics.descent)) / 2
        val textOffsetX = valueBound.centerX()
        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(
            contrastValue().toString(),
            textOffsetX,
            valueBound.centerY() + textOffsetY,
            textPaint
        )
    }

    /**
     * Получение значения контраста.
     */
    private fun contrastValue(): Int {
        // Maps value to a signed percentage: 0 gives -50, 0.5 gives 0 and 1 gives 50, and ceil
        // rounds fractions up, so 0.123 gives ceil(12.3) - 50 = -37.
        return ceil(value * 100f).toInt() - 50
    }

    /**
     * Отрисовка дебаг полей.
     */
    private fun drawDebug(canvas: Canvas) {
        if (isDebug) {
            debugPaint.color = Color.BLUE
            // Alpha 20 of 255 keeps the overlays faint; it is set after the colour because setting
            // the colour also replaces the alpha.
            debugPaint.alpha = 20
            canvas.drawRect(trackBound, debugPaint)

            debugPaint.color = Color.CYAN
            debugPaint.alpha = 20
            canvas.drawRect(touchBound, debugPaint)

            debugPaint.color = Color.GRAY
            debugPaint.alpha = 20
            canvas.drawRect(labelBound, debugPaint)

            debugPaint.color = Color.MAGENTA
            debugPaint.alpha = 20
            canvas.drawRect(valueBound, debugPaint)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The parent state is nested inside the Bundle so that onRestoreInstanceState can unwrap
        // it and pass it back to the parent.
        return Bundle().apply {
            putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState())
            putFloat(KEY_VALUE, value)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // If the key is absent the current value is kept, and any state that is not a Bundle
            // goes to the parent unchanged.
            value = state.getFloat(KEY_VALUE, value)
            super.onRestoreInstanceState(state.getParcelable(KEY_SUPER_STATE))
        } else {
            super.onRestoreInstanceState(state)
        }
    }
}
