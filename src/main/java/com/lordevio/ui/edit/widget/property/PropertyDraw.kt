/*
 * Draws one timeline block for a speed, filter, frame, text, sticker or audio-track property onto
 * a Canvas. The block is a rounded body filled with a solid colour or a vertical gradient, with an
 * amplitude waveform and a settings icon for tracks. A selected block also gets a white stroke and
 * a close icon, and labels, images and trim handles are clipped to the body. Paints, gradients,
 * drawables and font metrics are built once and then shared and mutated by every draw, so each
 * helper sets the alpha, shader or alignment it needs before drawing. onLayout must run before
 * draw because the handles take their vertical extent from it, and images load asynchronously
 * through Glide and request a redraw via invalidateListener.
 */
package com.lordevio.ui.edit.widget.property

import app.ui.util.spToPx
import com.lordevio.ui.base.extensions.dp
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.extensions.intoCallback
import com.lordevio.ui.base.extensions.dimen


import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.FrameProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.SpeedType
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.audio.lines.AudioPreviewManager

import editor.video.motion.fast.slow.R

import java.text.NumberFormat
import java.util.Locale

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.rint

/**
 * Every gradient spans y from 0 to propertyHeight in canvas coordinates, not relative to the body,
 * so a body drawn lower on the canvas shows a shifted gradient that is clamped past its ends.
 */
class PropertyDraw(
        val context: Context,
        private val propertyHeight: Float
) {

    private val bodyPaint = Paint(ANTI_ALIAS_FLAG)
    private val bodyRadius = 4f.dp
    private val strokePaint = Paint(ANTI_ALIAS_FLAG)
    private val handlePaint = Paint(ANTI_ALIAS_FLAG)
    private val strokeWidth = 2f.dp
    private val textPaint = TextPaint(ANTI_ALIAS_FLAG)
    private val textFontMetrics = Paint.FontMetrics()
    private val handleRect = RectF()
    private val handleWidth = 4f.dp
    private val handleHeight = 16f.dp
    private val handlePadding = 4f.dp
    private val handleRadius = 2f.dp
    /**
     * The zone is one handle plus padding on both sides, e.g. 4 + 4 + 4 = 12dp, and
     * propertyMinWidth doubles it so both handles fit.
     */
    val handleZoneWidth = handleWidth + handlePadding + handlePadding
    val propertyMinWidth = 2 * handleZoneWidth
    private val textPadding = 8f.dp
    val closeSize = 12.dp
    val clickPadding = 5.dp
    /**
     * The bounds sit at the origin, so the icon is positioned by translating the canvas before
     * drawing it.
     */
    private val closeDrawable = ContextCompat.getDrawable(context, R.drawable.v2_edit_sector_ic_close)!!.apply {
        setBounds(0, 0, closeSize, closeSize)
    }
    val settingsSize = 24.dp
    val settingsPadding = dimen(context, R.dimen.medium)
    private val settingDrawable = ContextCompat.getDrawable(context, R.drawable.v2_ic_tools_setting)!!
            .apply {
                setBounds(0, 0, settingsSize, settingsSize)
            }
    private val imageSize = 24.dp
    private val imagePadding = 8.dp
    /**
     * Loaded images are scaled to fit a 24dp square without cropping.
     */
    private val imageOptions = RequestOptions()
            .override(imageSize, imageSize)
            .centerInside()
    private val hintText = context.getString(R.string.tutorial_panel_effect_add)
    /**
     * Measured once from "×9.99" in init and used for every speed label, so all speed labels start
     * fading at the same block width whatever their actual text.
     */
    private var speedMaxTextWidth = 0f
    private var hintTextWidth = 0f

    private val colorSpeedFast = ContextCompat.getColor(context, R.color.edit_property_fast)
    private val colorSpeedSlow = ContextCompat.getColor(context, R.color.edit_property_slow)
    private val colorTextStart = ContextCompat.getColor(context, R.color.edit_property_text_start)
    private val colorTextEnd = ContextCompat.getColor(context, R.color.edit_property_text_end)
    private val colorTrackStart = ContextCompat.getColor(context, R.color.edit_property_track_start)
    private val colorTrackEnd = ContextCompat.getColor(context, R.color.edit_property_track_end)
    private val colorRecordStart = ContextCompat.getColor(context, R.color.record_gradient_start)
    private val colorRecordEnd = ContextCompat.getColor(context, R.color.record_gradient_end)
    private val colorRecordLineStart = ContextCompat.getColor(context, R.color.record_bar_gradient_start)
    private val colorRecordLineEnd = ContextCompat.getColor(context, R.color.record_bar_gradient_end)
    private val colorTrackLine = ContextCompat.getColor(context, R.color.edit_property_track_line)
    private val colorStickerStart = ContextCompat.getColor(context, R.color.edit_property_sticker_start)
    private val colorStickerEnd = ContextCompat.getColor(context, R.color.edit_property_sticker_end)
    private val colorFilterStart = ContextCompat.getColor(context, R.color.edit_property_filter_start)
    private val colorFilterEnd = ContextCompat.getColor(context, R.color.edit_property_filter_end)
    private val colorFrameStart = ContextCompat.getColor(context, R.color.edit_property_sticker_start)
    private val colorFrameEnd = ContextCompat.getColor(context, R.color.edit_property_sticker_end)

    private val gradientText: LinearGradient = createGradient(colorTextStart, colorTextEnd)
    private val gradientTrack: LinearGradient = createGradient(colorTrackStart, colorTrackEnd)
    private val gradientRecord: LinearGradient = createGradient(colorRecordStart, colorRecordEnd)
    private val gradientRecordLine: LinearGradient = createGradient(colorRecordLineStart, colorRecordLineEnd)
    private val gradientSticker: LinearGradient = createGradient(colorStickerStart, colorStickerEnd)
    private val gradientFilter: LinearGradient = createGradient(colorFilterStart, colorFilterEnd)
    private val gradientFrame: LinearGradient = createGradient(colorFrameStart, colorFrameEnd)

    /**
     * The ENGLISH locale fixes the decimal separator to a dot, and values are cut to two fraction
     * digits, e.g. 0.333 becomes "0.33" and 2.0 becomes "2".
     */
    private val speedFormat = NumberFormat.getInstance(Locale.ENGLISH)
            .also { it.maximumFractionDigits = 2 }

    private val trackLineWidth = dimen(context, R.dimen.edit_track_width_amplitude)
    private val trackLinePaint = Paint()
    private val recordLinePaint = Paint()

    private var imageBitmap: Bitmap? = null

    /**
     * This is the only way the class asks its host to redraw, used after an async image arrives or
     * the image is cleared.
     */
    var invalidateListener: (() -> Unit)? = null
    /**
     * Receives the inner edges of the two handles: the right edge of the left handle and the left
     * edge of the right one.
     */
    var tutorialArrowListener: ((handlerX: Float, cursorX: Float) -> Unit)? = null
    var isTutorial = false
    var isTutorialHandles = false

    /**
     * Setting an equal value does nothing, which avoids reloading the same model. Setting null
     * clears the bitmap and redraws at once.
     */
    var image: Any? = null
        set(value) {
            if (field != value) {
                field = value
                if (field != null) {
                    loadImage(field!!)
                } else {
                    imageBitmap = null
                    invalidate()
                }
            }
        }

    /**
     * The bitmap is requested at imageSize, so drawImage can draw it without further scaling.
     */
    private fun loadImage(image: Any) {
        Glide.with(context)
                .asBitmap()
                .apply(imageOptions)
                .load(image)
                .intoCallback {
                    // Runs when Glide delivers the bitmap, after this setter has returned. A
                    // bitmap for an image that has since been replaced or cleared is ignored.
                    if (this@PropertyDraw.image == image) {
                        imageBitmap = it
                        invalidate()
                    }
                }
    }

    private fun invalidate() {
        invalidateListener?.invoke()
    }

    init {
        bodyPaint.style = Paint.Style.FILL
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.WHITE

        trackLinePaint.strokeWidth = 1f
        trackLinePaint.style = Paint.Style.STROKE
        trackLinePaint.color = colorTrackLine

        recordLinePaint.strokeWidth = 1f
        recordLinePaint.style = Paint.Style.STROKE
        recordLinePaint.setShader(gradientRecordLine)

        handlePaint.style = Paint.Style.FILL
        handlePaint.color = Color.WHITE

        textPaint.style = Paint.Style.FILL
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = spToPx(12f)
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        // Metrics are read only after the size and typeface are set. A later change to either
        // would leave the metrics and the measured widths stale.
        textPaint.getFontMetrics(textFontMetrics)
        speedMaxTextWidth = textPaint.measureText("×9.99")
        hintTextWidth = textPaint.measureText(hintText)
    }

    /**
     * The gradient runs top to bottom from colorStart to colorEnd, and CLAMP repeats the end
     * colours outside that range.
     */
    private fun createGradient(
            colorStart: Int,
            colorEnd: Int
    ) = LinearGradient(
            0f, 0f, 0f, propertyHeight,
            intArrayOf(colorStart, colorEnd),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
    )

    /**
     * bound is the visible area and r the property's rectangle. The body, track extras, stroke and
     * close icon are drawn unclipped, and only the label, image and handles are clipped to r.
     */
    fun draw(
            canvas: Canvas,
            bound: RectF,
            r: RectF,
            property: Property<*>,
            isSelected: Boolean
    ) {
        // The right edge is extended by half the close icon because that icon overhangs the
        // block's top-right corner. A block entirely outside bound is skipped.
        if (r.right + closeSize / 2 < bound.left || r.left > bound.right) return
        val isSpeed = property is SpeedProperty
        if (isSpeed) {
            // Only speed bodies use a solid colour, and they are the only ones whose opacity
            // depends on selection.
            drawBody(canvas, r, if ((property as SpeedProperty).key == SpeedType.Fast) colorSpeedFast else colorSpeedSlow, isSelected)
        } else if (property is FilterProperty) {
            drawBody(canvas, r, gradientFilter)
        } else if (property is FrameProperty) {
            drawBody(canvas, r, gradientFrame)
        } else if (property is TextProperty) {
            drawBody(canvas, r, gradientText)
        } else if (property is StickerProperty) {
            drawBody(canvas, r, gradientSticker)
        } else if (property is TrackProperty) {
            if (property.isRecord) {
                drawBody(canvas, r, gradientRecord)
                drawTrackLines(canvas, bound, r, property, recordLinePaint)
            } else {
                drawBody(canvas, r, gradientTrack)
                drawTrackLines(canvas, bound, r, property)
            }
            // The settings icon sits to the left of r, outside the body, so it is drawn before any
            // clip is applied.
            drawTrackSettings(canvas, r)
        }
        // The stroke and close icon come before the clip, so the half of the close icon that lies
        // outside r stays visible.
        if (isSelected) {
            drawStroke(canvas, r)
            drawClose(canvas, r)
        }
        canvas.withClip(r) {
            when {
                isSpeed -> {
                    if (isTutorial) {
                        drawCenterText(canvas, hintText, r, hintTextWidth)
                    } else {
                        // For example, a value of 1.5 is labelled "×1.5".
                        drawCenterText(canvas, "×${speedFormat.format((property as SpeedProperty).value)}", r, speedMaxTextWidth)
                    }
                }
                property is StickerProperty -> {
                    drawImage(canvas, r)
                }
                property is FilterProperty -> {
                    drawImage(canvas, r)
                    drawStartText(canvas, property.key.title(), r)
                }
                property is FrameProperty -> {
                    drawImage(canvas, r)
                    drawStartText(canvas, property.key.title(), r)
                }
                property is TrackProperty -> {
                    drawStartText(canvas, property.name, r)
                }
                property is TextProperty -> {
                    drawStartText(canvas, property.value, r)
                }
            }
            // Handles show only on unselected blocks, and they are drawn inside the clip.
            if (!isSelected) {
                drawHandles(canvas, r)
            }
        }
    }

    companion object {
        private const val ALPHA = 255
        // Unselected speed bodies are drawn at 80% opacity
        private val UNSELECT_ALPHA = Math.round(ALPHA * 0.8f)
    }

    /**
     * The shader is cleared first because the gradient overload leaves its shader on the shared
     * paint, and a set shader would override this colour.
     */
    private fun drawBody(canvas: Canvas, r: RectF, color: Int, isSelected: Boolean) {
        bodyPaint.shader = null
        bodyPaint.color = color
        bodyPaint.alpha = if (isSelected) ALPHA else UNSELECT_ALPHA
        canvas.drawRoundRect(r, bodyRadius, bodyRadius, bodyPaint)
    }

    private fun drawBody(canvas: Canvas, r: RectF, gradient: LinearGradient) {
        bodyPaint.shader = gradient
        // Alpha is reset because the colour overload may have left it at UNSELECT_ALPHA (round(255
        // × 0.8) = 204), and alpha also dims shader fills.
        bodyPaint.alpha = ALPHA
        canvas.drawRoundRect(r, bodyRadius, bodyRadius, bodyPaint)
    }

    private fun drawTrackSettings(canvas: Canvas, r: RectF) {
        // The icon's right edge sits settingsPadding to the left of the body, and the icon is
        // centred vertically on it.
        canvas.withTranslation(r.left - settingsSize - settingsPadding, r.centerY() - settingsSize / 2) {
            settingDrawable.draw(this)
        }
    }

    // The preview holds 4 floats per amplitude line; only the part of the track visible inside bound is drawn
    private fun drawTrackLines(
            canvas: Canvas,
            bound: RectF,
            r: RectF,
            property: TrackProperty,
            trackPaint: Paint = trackLinePaint
    ) {
        // Nothing is drawn until a preview exists for this uri and has line data.
        val preview = AudioPreviewManager[property.uri] ?: return
        val lines = preview.property ?: return
        if (lines.size < 4) return
        val width = property.end - property.start
        val scaledWidth = width / property.scaleVideo
        // trackStart and endPixel are used as fractions of the whole preview. For example, 400
        // floats make 100 lines; a trackStart of 0.25 gives floor(25) × 4 = float 100, and an end
        // of 0.75 gives rint(75) × 4 = float 300.
        val startPixel = property.trackStart
        // endPixel is kept at zero or above, so a negative sum cannot produce a negative end
        // index.
        val endPixel = max(0f, scaledWidth + startPixel)

        val trackStartIndex = floor(lines.size / 4f * startPixel).toInt() * 4
        val trackEndIndex = rint(lines.size / 4f * endPixel).toInt() * 4

        val visibleSize = lines.size - trackStartIndex
        // The length is capped so it never runs past the end of the array.
        val trackSize = min(trackEndIndex - trackStartIndex, visibleSize)
        // The overhang of r past bound is converted to lines at trackLineWidth × 2 pixels per
        // line, minus one line of margin, then to floats. For example, with trackLineWidth 2 and a
        // 40px overhang, 40 / 4 = 10, minus 1 is 9 lines, so 36 floats are skipped.
        val visibleRightMiss = if (bound.right < r.right) {
            max(0, ((r.right - bound.right) / (trackLineWidth * 2)).toInt() - 1) * 4
        } else 0
        val visibleLeftMiss = if (bound.left > r.left) {
            max(0, ((bound.left - r.left) / (trackLineWidth * 2)).toInt() - 1) * 4
        } else 0

        // Both values are clamped so that drawLines, which takes a float offset and a float count,
        // never reads outside lines.
        val localTrackStart = between(trackStartIndex + visibleLeftMiss, 0, lines.size)
        val localTrackSize = between(trackSize - visibleLeftMiss - visibleRightMiss, 0, lines.size - localTrackStart)

        if (localTrackSize <= 0 || localTrackStart == lines.size) return
        canvas.withClip(r.left, r.top, r.right, r.bottom) {
            // The x shift makes the first line of the track start one trackLineWidth right of
            // r.left. With the y pivot at 0.5, a preview y of 0.5 lands on the body's centre, and
            // one y unit spans the body height minus the two corner radii.
            withTranslation(
                    x = r.left - lines[trackStartIndex] * trackLineWidth + trackLineWidth,
                    y = r.centerY() - 0.5f
            ) {
                scale(trackLineWidth, r.height() - bodyRadius * 2, 0f, 0.5f)
                drawLines(lines, localTrackStart, localTrackSize, trackPaint)
            }
        }
    }

    /**
     * The image sits just right of the left handle and is centred vertically. A recycled bitmap
     * cannot be drawn, so it is skipped.
     */
    private fun drawImage(canvas: Canvas, r: RectF) {
        val left = r.left + handlePadding + handleWidth + imagePadding
        val top = r.top + (r.height() - imageSize) / 2
        if (imageBitmap != null && !imageBitmap!!.isRecycled) {
            canvas.withTranslation(left, top) {
                drawBitmap(imageBitmap!!, 0f, 0f, null)
            }
        }
    }

    fun drawStroke(canvas: Canvas, r: RectF) {
        canvas.drawRoundRect(r, bodyRadius, bodyRadius, strokePaint)
    }

    /**
     * The icon is centred on the top-right corner of r.
     */
    fun drawClose(canvas: Canvas, r: RectF) {
        canvas.withTranslation(r.right - closeSize / 2, r.top - closeSize / 2) {
            closeDrawable.draw(this)
        }
    }

    /**
     * handleRect top and bottom come from onLayout. A block wider than handleZoneWidth gets a
     * handle inset at each end; a narrower one gets a single centred handle.
     */
    private fun drawHandles(canvas: Canvas, r: RectF) {
        if (r.width() > handleZoneWidth) {
            handleRect.left = r.left + handlePadding
            handleRect.right = handleRect.left + handleWidth
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint)

            val handlerLeft = handleRect.right
            handleRect.right = r.right - handlePadding
            handleRect.left = handleRect.right - handleWidth
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint)
            val handlerRight = handleRect.left
            if (isTutorialHandles) tutorialArrowListener?.invoke(handlerLeft, handlerRight)
        } else {
            handleRect.left = r.centerX() - handleWidth / 2
            handleRect.right = r.centerX() + handleWidth / 2
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint)
        }
    }

    private fun drawStartText(canvas: Canvas, text: String, r: RectF) {
        val textWidth = textPaint.measureText(text)
        drawStartText(canvas, text, r, textWidth)
    }

    /**
     * When r is narrower than the full padded text width, alpha rises linearly from 0 at
     * minEffectWidth to 230. For example, with padding of 16dp at each end, no image and 50dp of
     * text, a 57dp block gives 25 / 50 × 230 = 115.
     */
    private fun drawStartText(canvas: Canvas, text: String, r: RectF, textWidth: Float) {
        val ascent = abs(textFontMetrics.ascent)
        val descent = abs(textFontMetrics.descent)
        // This baseline centres the box between ascent and descent on the body's vertical centre.
        val bottom = r.centerY() + (ascent - descent) / 2

        // The text moves right whenever any bitmap is loaded, whatever the property type.
        val imageOffset = if (imageBitmap != null) imageSize + imagePadding else 0
        val startWidth = handlePadding + handleWidth + imageOffset + textPadding
        val endWidth = handleWidth + handlePadding + textPadding
        val minEffectWidth = startWidth + endWidth
        val textLeft = r.left + startWidth
        val textFullWidth = startWidth + textWidth + endWidth

        if (r.width() < textFullWidth) {
            val currentTrackWidth = max(r.width() - minEffectWidth, 0f)
            val fullTrackWidth = textFullWidth - minEffectWidth
            textPaint.alpha = ((currentTrackWidth / fullTrackWidth) * 230).toInt()
        } else {
            textPaint.alpha = 230
        }

        // Alignment is set on every call because drawCenterText switches the shared paint to
        // CENTER.
        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(text, textLeft, bottom, textPaint)
    }

    /**
     * The fade works as in drawStartText but rises to 255, and the text is centred on r. Callers
     * pass a fixed width rather than a measured one.
     */
    private fun drawCenterText(canvas: Canvas, text: String, r: RectF, textWidth: Float) {
        val ascent = abs(textFontMetrics.ascent)
        val descent = abs(textFontMetrics.descent)
        val bottom = r.centerY() + (ascent - descent) / 2

        val startWidth = handlePadding + handleWidth + textPadding
        val endWidth = handleWidth + handlePadding + textPadding
        val minEffectWidth = startWidth + endWidth
        val textFullWidth = startWidth + textWidth + endWidth

        if (r.width() < textFullWidth) {
            val currentTrackWidth = max(r.width() - minEffectWidth, 0f)
            val fullTrackWidth = textFullWidth - minEffectWidth
            textPaint.alpha = (currentTrackWidth / fullTrackWidth * 255).toInt()
        } else {
            textPaint.alpha = 255
        }

        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(text, r.centerX(), bottom, textPaint)
    }

    /**
     * Only the vertical extent of the handles is stored here; drawHandles sets the horizontal
     * extent on each draw.
     */
    fun onLayout(r: RectF) {
        handleRect.top = r.top + (r.height() - handleHeight) / 2
        handleRect.bottom = handleRect.top + handleHeight
    }

    /**
     * Clamps value into the range min to max; if min is greater than max, min wins. For example,
     * between(5, 0, 3) returns 3.
     */
    fun between(value: Int, min: Int, max: Int): Int {
        return max(min, min(value, max))
    }
}
