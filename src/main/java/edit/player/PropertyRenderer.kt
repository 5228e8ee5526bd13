/*
 * Draws one sector for a Property onto a Canvas. The fill is a solid colour or a gradient chosen
 * by the property's type, and tracks also get a waveform. Inside go an icon with a label, speed
 * text or a thumbnail, plus a border with corner icons when selected or trim handles when not. A
 * host calls layoutHandleRect so the handle band has vertical bounds, then calls draw for each
 * sector with its rectangle and the visible content rectangle. Paints, drawables and handleRect
 * are shared fields that each call mutates, so one call leaves alpha, shader and text alignment
 * changed for the next. Sticker thumbnails load asynchronously through Glide via setImage, and
 * onReady fires when a new bitmap arrives or the thumbnail is cleared.
 */
package edit.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import app.ui.util.getDimensionCeil
import app.ui.util.spToPx
import app.util.into
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.PlaybackSpeed
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.TrackProperty
import editor.video.motion.fast.slow.R
import waveform.WaveformLoader
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * gradientHeight sets the vertical span of gradients made by createGradient; beyond it the end
 * colour is clamped.
 */
class PropertyRenderer(
    private val context: Context,
    private val gradientHeight: Float
) {

    companion object {
        /**
         * Alpha for unselected solid fills: 255 × 0.8 rounds to 204.
         */
        private val dimmedAlpha = (255 * 0.8f).roundToInt()
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderWidth = dpToPx(2f)
    private val cornerRadius = dpToPx(4f)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = borderWidth
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = spToPx(12f)
        typeface = ResourcesCompat.getFont(
            context,
            R.font.roboto_medium
        )
    }
    /**
     * Captured once; later code changes only labelPaint's alpha and alignment, never its size or
     * typeface, so these metrics stay valid.
     */
    private val fontMetrics = Paint.FontMetrics().also { labelPaint.getFontMetrics(it) }
    private val handleRect = RectF()
    private val handleSize = dpToPx(8f)
    private val trackHeight = dpToPx(16f)

    private val padding = dpToPx(4f)
    private val handleCornerRadius = dpToPx(2f)
    val handleIconSize = dpToPxInt(10)
    val iconSize = dpToPxInt(16)
    private val iconStartPadding = 16f
    /**
     * Narrowest sector that fits a handle with padding on both sides, 16dp in all, with minWidth
     * at 32dp; at or below it drawHandles draws one centred pill instead of two icons.
     */
    val minPropertyWidth = handleSize + padding + padding
    val minWidth = minPropertyWidth * 2

    private val handleInset = dpToPx(8f)
    val closeIconSize = dpToPxInt(12)
    val tinyPadding = dpToPxInt(5)

    /**
     * Drawn centred on both top corners of a selected sector, so it extends half its size outside
     * the rectangle.
     */
    private val closeIcon = ContextCompat.getDrawable(context, R.drawable.v2_edit_sector_ic_close)!!
        .apply { setBounds(0, 0, closeIconSize, closeIconSize) }

    private val rightHandleIcon =
        ContextCompat.getDrawable(context, R.drawable.ic_property_handle_right)!!.apply {
            setBounds(
                0,
                0,
                handleIconSize,
                handleIconSize
            )
        }

    private val leftHandleIcon =
        ContextCompat.getDrawable(context, R.drawable.ic_property_handle_left)!!.apply {
            setBounds(
                0,
                0,
                handleIconSize,
                handleIconSize
            )
        }

    private val textIcon =
        ContextCompat.getDrawable(context, R.drawable.v2_ic_tools_text)!!.apply { setBounds(0, 0, iconSize, iconSize) }
    private val filterIcon =
        ContextCompat.getDrawable(context, R.drawable.ic_filter_icon_square)!!.apply { setBounds(0, 0, iconSize, iconSize) }
    private val musicIcon =
        ContextCompat.getDrawable(context, R.drawable.ic_music_settings)!!.apply { setBounds(0, 0, iconSize, iconSize) }

    private val imageSize = dpToPxInt(24)
    private val imageGap = dpToPxInt(8)
    /**
     * Glide scales each thumbnail to fit inside an imageSize square while keeping its aspect
     * ratio.
     */
    private val requestOptions = RequestOptions().override(imageSize, imageSize).centerInside()

    private val addEffectLabel =
        context.getString(R.string.tutorial_panel_effect_add)

    private val fastColor = ContextCompat.getColor(context, R.color.edit_property_fast)
    private val slowColor = ContextCompat.getColor(context, R.color.edit_property_slow)
    private val textStartColor = ContextCompat.getColor(context, R.color.edit_property_text_start)
    private val textEndColor = ContextCompat.getColor(context, R.color.edit_property_text_end)
    private val trackStartColor = ContextCompat.getColor(context, R.color.edit_property_track_start)
    private val trackEndColor = ContextCompat.getColor(context, R.color.edit_property_track_end)

    private val recordGradientStartColor = ContextCompat.getColor(context, R.color.record_gradient_start)
    private val recordGradientEndColor = ContextCompat.getColor(context, R.color.record_gradient_end)

    private val recordBarStartColor = ContextCompat.getColor(context, R.color.record_bar_gradient_start)
    private val recordBarEndColor = ContextCompat.getColor(context, R.color.record_bar_gradient_end)

    private val trackLineColor = ContextCompat.getColor(context, R.color.edit_property_track_line)

    private val stickerStartColor = ContextCompat.getColor(context, R.color.edit_property_sticker_start)
    private val stickerEndColor = ContextCompat.getColor(context, R.color.edit_property_sticker_end)
    private val filterStartColor = ContextCompat.getColor(context, R.color.edit_property_filter_start)
    private val filterEndColor = ContextCompat.getColor(context, R.color.edit_property_filter_end)

    private val imageStartColor = ContextCompat.getColor(context, R.color.edit_property_sticker_start)
    private val imageEndColor = ContextCompat.getColor(context, R.color.edit_property_sticker_end)

    /**
     * Vertical gradient from y = 0 to gradientHeight in the coordinates of the paint that uses it;
     * only trackGradient is built with it.
     */
    private fun createGradient(startColor: Int, endColor: Int) =
        LinearGradient(
            0f, 0f, 0f, gradientHeight, intArrayOf(startColor, endColor), floatArrayOf(
                0f, 1f
            ), Shader.TileMode.CLAMP
        )

    private val trackGradient =
        createGradient(recordBarStartColor, recordBarEndColor)


    /**
     * Solid fill for speed sectors. Alpha is set after colour, so it replaces the colour's own
     * alpha: 255 when selected and 204 otherwise. The shader is cleared first because gradient
     * fills leave one on the shared paint.
     */
    private fun drawRoundFill(
        canvas: Canvas,
        rectF: RectF,
        fillColor: Int,
        selected: Boolean
    ) {
        fillPaint.shader = null
        fillPaint.color = fillColor
        fillPaint.alpha = if (selected) 255 else dimmedAlpha
        canvas.drawRoundRect(
            rectF,
            cornerRadius,
            cornerRadius,
            fillPaint
        )
    }

    private fun drawRoundGradient(
        canvas: Canvas,
        rectF: RectF,
        gradient: Shader
    ) {
        // fillPaint is shared by every property type, so this and drawRoundFill each set both
        // shader and alpha.
        fillPaint.shader = gradient
        fillPaint.alpha = 255
        canvas.drawRoundRect(
            rectF,
            cornerRadius,
            cornerRadius,
            fillPaint
        )
    }


    /**
     * Draws text centred in the rectangle and fades it as the sector narrows. The reserve is
     * padding, handle and inset on each side, 40dp in all, and alpha is (width − 40dp) / textWidth
     * × 255, never below 0. At 1px per dp with textWidth 30 and width 55, alpha is 15 / 30 × 255 =
     * 127; at width 70 or more it is 255.
     */
    private fun drawCenteredText(
        canvas: Canvas,
        text: String,
        rect: RectF,
        textWidth: Float
    ) {
        val hw = abs(fontMetrics.ascent)
        val hd = abs(fontMetrics.descent)
        // Baseline chosen so the box from ascent to descent is centred on the rectangle's vertical
        // centre.
        val xpos = rect.centerY() + (hw - hd) / 2f
        // Fades the label out while the sector is too narrow to hold it
        if (rect.width() < (padding + handleSize + handleInset) + textWidth + (handleInset + handleSize + padding)) {
            val max = (padding + handleSize + handleInset + (handleInset + handleSize + padding))

            val a = textWidth + max
            val b = (rect.width() - max).coerceAtLeast(0f)
            val c = b / (a - max)

            val i = (c * 255).toInt()
            labelPaint.alpha = i
        } else {
            labelPaint.alpha = 255
        }
        labelPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(
            text,
            rect.centerX(),
            xpos,
            labelPaint
        )
    }

    /**
     * Draws the trim handles of an unselected sector: two arrow icons inset by padding when the
     * sector is wider than minPropertyWidth, otherwise one small pill at the centre. The pill's
     * top and bottom come from layoutHandleRect, which must run first, because only left and right
     * are set here.
     */
    private fun drawHandles(canvas: Canvas, rect: RectF) {
        if (rect.width() > minPropertyWidth) {
            handleRect.left = rect.left + padding
            handleRect.right = handleRect.left + handleSize

            val leftSave = canvas.save()
            canvas.translate(
                rect.left + padding,
                rect.centerY() - (handleSize) / 2f
            )
            leftHandleIcon.draw(canvas)
            canvas.restoreToCount(leftSave)

            val rightSave = canvas.save()
            canvas.translate(
                rect.right - handleSize - padding,
                rect.centerY() - (handleSize) / 2f
            )
            rightHandleIcon.draw(canvas)
            canvas.restoreToCount(rightSave)

            val end = handleRect.right
            val start = handleRect.left
            if (trimMode) {
                // In trimMode the listener receives handleRect's right edge and then its left
                // edge, which are left + padding + handleSize and left + padding.
                onTrim?.invoke(end, start)
            }
        } else {
            handleRect.left = rect.centerX() - handleSize / 2
            handleRect.right = rect.centerX() + handleSize / 2
            canvas.drawRoundRect(
                handleRect,
                handleCornerRadius,
                handleCornerRadius,
                handlePaint
            )
        }
    }

    /**
     * Vertically centres a band trackHeight (16dp) tall in the given rectangle; drawHandles reuses
     * these bounds for every later sector until this is called again.
     */
    fun layoutHandleRect(rect: RectF) {
        handleRect.top = rect.top + (rect.height() - trackHeight) / 2
        handleRect.bottom = handleRect.top + trackHeight
    }

    /**
     * Places the icon at the sector's left plus handleIconSize and a fixed 16 pixels, vertically
     * centred; the half-size offset uses integer division.
     */
    private fun drawIcon(canvas: Canvas, rect: RectF, icon: Drawable) {
        val save = canvas.save()
        canvas.translate(
            rect.left + handleIconSize + iconStartPadding,
            rect.centerY() - iconSize / 2
        )
        icon.draw(canvas)
        canvas.restoreToCount(save)
    }


    /**
     * Model from the latest setImage call; the load callback compares against it.
     */
    private var imageModel: Any? = null
    private var thumbnail: Bitmap? = null
    private fun loadImage(image: Any) {
        val rm = Glide.with(context).asBitmap().apply(requestOptions).load(image)
        // A bitmap that arrives after setImage has moved to another model is dropped, so a slow
        // earlier load cannot replace the current thumbnail.
        rm.into { bitmap ->
            if (imageModel != image) return@into
            thumbnail = bitmap
            onReady?.invoke()
        }
    }
    var onReady: (() -> Unit)? = null

    var showAddLabel = false


    /**
     * Starts a load only when the model changes, so repeated calls with the same model do nothing.
     * A null model clears the thumbnail at once and calls onReady so the host can redraw without
     * it.
     */
    fun setImage(image: Any?) {
        if (imageModel != image) {
            imageModel = image
            if (image != null) {
                loadImage(image)
            } else {
                thumbnail = null
                onReady?.invoke()
            }
        }
    }

    /**
     * Places the bitmap right of the left handle zone after imageGap, vertically centred on
     * imageSize. Nothing is drawn while no bitmap has arrived or after it was recycled.
     */
    private fun drawThumbnail(canvas: Canvas, rect: RectF) {
        val x = rect.left + padding + handleSize + imageGap
        val y = rect.top + (rect.height() - imageSize) / 2
        val thumbnail = thumbnail ?: return
        if (thumbnail.isRecycled) return
        val save = canvas.save()
        canvas.translate(
            x + 0f,
            y + 0f
        )
        canvas.drawBitmap(thumbnail, 0f, 0f, null)
        canvas.restoreToCount(save)
    }

    private fun drawLabel(
        canvas: Canvas,
        label: String,
        rect: RectF
    ) {
        drawLeftLabel(canvas, label, rect, labelPaint.measureText(label))
    }

    /**
     * Draws a left-aligned label after the left handle, the thumbnail space, the inset and the
     * icon. It fades like drawCenteredText but is capped at alpha 230. Thumbnail space counts only
     * once a bitmap is loaded, so the label shifts right when one arrives.
     */
    private fun drawLeftLabel(
        canvas: Canvas,
        label: String,
        rect: RectF,
        labelWidth: Float
    ) {
        val hw = abs(fontMetrics.ascent)
        val hd = abs(fontMetrics.descent)
        val xpos = rect.centerY() + (hw - hd) / 2f
        val imgHandleWidth = if (thumbnail != null) imageGap + imageSize else 0
        val startLabelWidth = padding + handleSize + imgHandleWidth + handleInset + iconSize
        val endLabelWidth = handleInset + handleSize + padding
        if (rect.width() < startLabelWidth + labelWidth + endLabelWidth) {
            val a = labelWidth + startLabelWidth + endLabelWidth
            val b = (rect.width() - (startLabelWidth + endLabelWidth)).coerceAtLeast(0f)
            val c = b / (a - (startLabelWidth + endLabelWidth))
            // Example at 1px per dp with no thumbnail: the start reserve is 4 + 8 + 8 + 16 = 36
            // and the end reserve is 20, so a 40-wide label fades below width 96. At width 76
            // alpha is (76 − 56) / 40 × 230 = 115.
            val i = (c * 230).toInt()
            labelPaint.alpha = i
        } else {
            labelPaint.alpha = 230
        }
        labelPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(
            label,
            rect.left + startLabelWidth,
            xpos,
            labelPaint
        )
    }

    /**
     * Bounds value to [min, max]; when min exceeds max, min is returned.
     */
    fun clamp(value: Int, min: Int, max: Int) = Math.max(min, Math.min(value, max))

    var trimMode = false
    var onTrim: ((end: Float, start: Float) -> Unit)? = null

    /**
     * These setters write the same fields as onReady, onTrim and trimMode, so whichever assignment
     * comes last wins.
     */
    fun setInvalidateListener(listener: (() -> Unit)?) { onReady = listener }
    fun setTutorialArrowListener(listener: ((Float, Float) -> Unit)?) { onTrim = listener }
    fun setTutorialHandles(enabled: Boolean) { trimMode = enabled }
    fun setTrackRect(rect: RectF) = layoutHandleRect(rect)

    /**
     * Half-width of the touch zone around a sector edge: one handle zone.
     */
    val edgeTouchWidth get() = minPropertyWidth

    /**
     * The English locale keeps a dot as the decimal separator, and up to two fraction digits are
     * shown, so 1.5 prints as ×1.5 and 0.25 as ×0.25.
     */
    private val speedFormat = NumberFormat
        .getInstance(Locale.ENGLISH)
        .apply { maximumFractionDigits = 2 }

    /**
     * The fade width for speed labels comes once from this sample string, not from the text
     * actually drawn, so every speed label fades at the same sector width.
     */
    private val speedLabelWidth = labelPaint.measureText("×9.99")
    private val addLabelWidth = labelPaint.measureText(addEffectLabel)

    /**
     * Order matters: the fill and waveform come first, then the border and corner icons when
     * selected, then clipped labels and handles. The border and corner icons are drawn before the
     * clip so they can extend past the sector edge.
     */
    fun draw(
        canvas: Canvas,
        contentRect: RectF,
        rectF: RectF,
        property: Property<*>,
        selected: Boolean
    ) {
        // Skips sectors wholly outside the visible content. Half the close icon is added on the
        // right so that a corner icon overhanging the content's left edge is still drawn.
        if (rectF.right + (closeIconSize / 2) < contentRect.left || rectF.left > contentRect.right) return

        val isSpeed = property is SpeedProperty
        if (isSpeed) {
            val fillColor =
                if ((property as SpeedProperty).speedType == PlaybackSpeed.Fast) fastColor else slowColor
            drawRoundFill(
                canvas,
                rectF,
                fillColor,
                selected
            )
        } else if (property is FilterProperty) {
            // Horizontal gradients run from the sector's left edge to its right edge, so each one
            // is built on every draw for the current rectangle.
            drawRoundGradient(
                canvas,
                rectF,
                LinearGradient(
                    rectF.left,
                    rectF.top,
                    rectF.right,
                    rectF.top,
                    intArrayOf(
                        filterStartColor,
                        filterEndColor
                    ),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
            )
        } else if (property is TextProperty) {
            drawRoundGradient(
                canvas,
                rectF,
                LinearGradient(
                    rectF.left,
                    rectF.top,
                    rectF.right,
                    rectF.top,
                    intArrayOf(
                        textStartColor,
                        textEndColor
                    ),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
            )
        } else if (property is StickerProperty) {
            drawRoundGradient(
                canvas,
                rectF,
                LinearGradient(
                    rectF.left,
                    rectF.top,
                    rectF.right,
                    rectF.top,
                    intArrayOf(
                        stickerStartColor,
                        stickerEndColor
                    ),
                    floatArrayOf(0f, 1f),
                    Shader.TileMode.CLAMP
                )
            )
        } else if (property is TrackProperty) {
            val bg = LinearGradient(
                rectF.left,
                rectF.top,
                rectF.right,
                rectF.top,
                intArrayOf(
                    trackStartColor,
                    trackEndColor
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )

            // Muted and unmuted tracks share the background. Only the waveform paint differs:
            // muted tracks use the gradient-shaded liveLinePaint and the others use the plain
            // trackLinePaint.
            if (property.isMuted) {
                drawRoundGradient(
                    canvas,
                    rectF,
                    bg
                )

                drawWaveform(
                    canvas,
                    contentRect,
                    rectF,
                    property,
                    liveLinePaint
                )
            } else {
                drawRoundGradient(
                    canvas,
                    rectF,
                    bg
                )

                drawWaveform(
                    canvas,
                    contentRect,
                    rectF,
                    property,
                    trackLinePaint
                )
            }
        }

        if (selected) {
            drawBorder(
                canvas,
                rectF
            )
            drawHandleDots(canvas, rectF)
        }

        // The clip keeps labels, icons, thumbnails and handles inside the sector; it is restored
        // at the end so later sectors are not clipped.
        val save = canvas.save()
        canvas.clipRect(rectF)
        if (isSpeed) {
            if (showAddLabel) {
                drawCenteredText(
                    canvas,
                    addEffectLabel,
                    rectF,
                    addLabelWidth
                )
            } else {
                drawCenteredText(
                    canvas,
                    "×${speedFormat.format((property as SpeedProperty).speed)}",
                    rectF,
                    speedLabelWidth
                )
            }
        } else if (property is StickerProperty) {
            drawThumbnail(canvas, rectF)
        } else if (property is FilterProperty) {
            drawIcon(canvas, rectF, filterIcon)
            drawLabel(
                canvas,
                property.value.title,
                rectF
            )
        } else if (property is TrackProperty) {
            drawIcon(canvas, rectF, musicIcon)
            drawLabel(
                canvas,
                property.name,
                rectF
            )
        } else if (property is TextProperty) {
            drawIcon(canvas, rectF, textIcon)
            drawLabel(
                canvas,
                property.text,
                rectF
            )
        }
        // Handles appear only on unselected sectors; selected ones show corner icons instead.
        if (!selected) drawHandles(canvas, rectF)
        canvas.restoreToCount(save)
    }


    /**
     * Draws closeIcon centred on the top-right and top-left corners; each translate is undone
     * before the next so the offsets do not add up.
     */
    fun drawHandleDots(
        canvas: Canvas,
        rectF: RectF
    ) {
        val rightSave = canvas.save()
        canvas.translate(
            rectF.right - closeIconSize / 2,
            rectF.top - closeIconSize / 2
        )
        closeIcon.draw(canvas)
        canvas.restoreToCount(rightSave)

        val leftSave = canvas.save()
        canvas.translate(
            rectF.left - closeIconSize / 2,
            rectF.top - closeIconSize / 2
        )
        closeIcon.draw(canvas)
        canvas.restoreToCount(leftSave)
    }

    fun drawBorder(
        canvas: Canvas,
        rectF: RectF
    ) {
        canvas.drawRoundRect(
            rectF,
            cornerRadius,
            cornerRadius,
            borderPaint
        )
    }

    /**
     * Horizontal pixel width of one waveform unit; drawWaveform divides hidden pixels by twice
     * this width to count hidden lines.
     */
    private val trackLineLeftWidth =
        context.getDimensionCeil(R.dimen.edit_track_width_amplitude)
            .toFloat()

    private val trackLinePaint = Paint().apply {
        strokeWidth = 1f
        style = Paint.Style.STROKE
        color = trackLineColor
    }
    /**
     * Line paint for muted tracks, shaded by the vertical trackGradient instead of a flat colour.
     */
    private val liveLinePaint = Paint().apply {
        strokeWidth = 1f
        style = Paint.Style.STROKE
        shader = trackGradient
    }
    /**
     * Draws the waveform preview for a track, cropped to the portion the sector covers and trimmed
     * further to lines inside the visible content. The array holds segments as x0, y0, x1, y1
     * groups for drawLines, so offsets and lengths are computed in steps of 4.
     */
    private fun drawWaveform(
        canvas: Canvas,
        contentRect: RectF,
        rectF: RectF,
        property: TrackProperty,
        paint: Paint
    ) {
        // Returns without drawing when getPreview has nothing for the track's uri.
        val wave = WaveformLoader.getPreview(property.uri)?.property ?: return

        // Fewer than four floats cannot form a single line.
        if (wave.size < 4) return

        val cropStart = property.fade
        val cropEnd = (property.end - property.start) / property.duration

        // Worked case: 400 floats make 100 lines. cropStart 0.25 gives an offset of 25 lines, or
        // 100 floats. cropEnd 0.5 then gives round(100 × 0.75) × 4 − 100 = 200 floats, which fits
        // within the 300 remaining.
        val offset = floor(wave.size / 4f * cropStart).toInt() * 4
        val length = min(
            round(wave.size / 4f * max(0f, cropEnd + cropStart)).toInt() * 4 - offset,
            wave.size - offset
        )
        // Lines hidden beyond the visible content bounds are skipped
        var leftLimit = 0
        // When the sector runs past the content's right edge, the hidden pixels divided by one
        // line's width give the hidden lines. One line is kept as margin, and the rest shortens
        // the length.
        if (contentRect.right < rectF.right) {
            leftLimit = max(
                0,
                ((rectF.right - contentRect.right) / (trackLineLeftWidth * 2)).toInt() - 1
            ) * 4
        }
        var rightLimit = 0
        // Counts the lines hidden left of the content the same way; this count moves the start
        // forward and also shortens the length.
        if (contentRect.left > rectF.left) {
            rightLimit = max(
                0,
                ((contentRect.left - rectF.left) / (trackLineLeftWidth * 2)).toInt() - 1
            ) * 4
        }
        // The clamps keep the drawLines range inside the array even when the limits overshoot; an
        // empty range, or a start at the array's end, draws nothing.
        val lOffset = clamp(
            offset + rightLimit,
            0,
            wave.size
        )
        val lLength = clamp(
            length - rightLimit - leftLimit,
            0,
            wave.size - lOffset
        )
        if (lLength <= 0) return
        if (lOffset == wave.size) return

        val clipSave = canvas.save()
        val inset = cornerRadius
        canvas.clipRect(
            rectF.left,
            rectF.top,
            rectF.right,
            rectF.bottom
        )
        val waveSave = canvas.save()

        // The translation uses the x of wave[offset] rather than lOffset, so skipping hidden lines
        // does not shift the rest; that line's x lands one unit right of the sector's left edge.
        canvas.translate(
            rectF.left - wave[offset] * trackLineLeftWidth + trackLineLeftWidth,
            rectF.centerY() - 0.5f
        )

        // x is scaled by the unit width. y is scaled around 0.5 by the sector height minus twice
        // the corner radius, so y = 0.5 falls on the sector's vertical centre and the range 0 to 1
        // fills the height less that inset.
        canvas.scale(
            trackLineLeftWidth,
            rectF.height() - inset * 2f,
            0f,
            0.5f
        )
        canvas.drawLines(
            wave,
            lOffset,
            lLength,
            paint
        )
        canvas.restoreToCount(waveSave)
        canvas.restoreToCount(clipSave)
    }

}
