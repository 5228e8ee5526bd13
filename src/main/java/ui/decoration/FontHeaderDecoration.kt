/*
 * Draws each font pack's title above its horizontal run of fonts and, behind unselected runs, a
 * rounded gradient panel. onDraw groups consecutive FontViewHolder children by pack title in
 * layout order and passes each run's first and last holder to drawLabel. drawLabel draws the panel
 * first and the title over it. The drawn title comes from matching a font's ordinal against pack
 * ranges built once from the constructor list.
 */
package ui.decoration

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionCeil
import app.ui.util.getScreenWidth
import app.ui.util.spToPx
import com.lordevio.core.items.Font
import com.lordevio.core.items.PackHeader
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import font.FontLoader
import ui.font.FontAdapter

class FontHeaderDecoration(fonts: List<Font>, private val leftPadding: Float) : RecyclerView.ItemDecoration() {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(App.appContext, R.color.gray_text)
        textSize = spToPx(14f)
        typeface = FontLoader.load(App.appContext, R.font.roboto_medium)
        getFontMetrics(Paint.FontMetrics())
    }
    private val fontRanges = PackHeader.buildHeaders(fonts)
    private val textStartX = App.appContext.getDimensionCeil(R.dimen.medium)
    private val textBaseline = App.appContext.getDimensionCeil(R.dimen.normal)
    private val cornerRadius = App.appContext.getDimensionCeil(R.dimen.medium)
    private val headerTop = App.appContext.getDimensionCeil(R.dimen.normal)
    private val headerEnd = App.appContext.getDimensionCeil(R.dimen.small)
    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientStartColor = ContextCompat.getColor(App.appContext, R.color.button_fill_gradient_3)
    private val gradientEndColor = ContextCompat.getColor(App.appContext, R.color.button_fill_gradient_0)

    init {
        gradientPaint.style = Paint.Style.FILL
        // The gradient spans the screen width from x 0, so a panel's colour depends on where it
        // sits on screen, not on its own bounds; CLAMP holds the end colours beyond that span.
        gradientPaint.shader = LinearGradient(0f, 0f, App.appContext.getScreenWidth().toFloat(), 0f, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)
        gradientPaint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_OVER)
    }

    /**
     * Every font gets headerTop above it and headerEnd on its right; holders reporting
     * isFirstInPack also get leftPadding on their left.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val item = parent.getChildViewHolder(view) as? FontAdapter.FontViewHolder
        if (item != null && item.isFirstInPack) {
            outRect.set(leftPadding.toInt(), headerTop.toInt(), headerEnd.toInt(), 0)
        } else {
            outRect.set(0, headerTop.toInt(), headerEnd.toInt(), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var previousBinding: FontAdapter.FontViewHolder? = null
        var firstBinding: FontAdapter.FontViewHolder? = null
        var previousPackName: String? = ""

        parent.children
                .forEach { view ->
                    val currentBinding = parent.findContainingViewHolder(view) as? FontAdapter.FontViewHolder
                    val item = currentBinding?.getFont()
                    val pack = item?.pack
                    if (item != null && pack != null) {
                        // A title change closes the open run at the previous child. If the new
                        // font's ordinal falls in a range, a new run opens at this holder.
                        if (pack.title != previousPackName) {
                            if (firstBinding != null && previousBinding != null) {
                                drawLabel(c, firstBinding!!, previousBinding!!, previousPackName ?: "")
                                firstBinding = null
                            }
                            val header = fontRanges.firstOrNull { it.startIndex <= item.ordinal && item.ordinal <= it.endIndex }
                            if (header != null) {
                                previousPackName = header.title
                                firstBinding = currentBinding
                            }
                        }
                    }
                    previousBinding = currentBinding
                }
        // Closes the run still open when the children run out.
        if (firstBinding != null && previousBinding != null) {
            drawLabel(c, firstBinding!!, previousBinding!!, previousPackName ?: "")
        }
    }

    /**
     * With textStartX 16 and a label 60 wide, a run that starts at x 30 and ends at 200 puts the
     * text at 30. Once its first font scrolls left of 16, the text stays at 16 while the run ends
     * past 76. After that it slides left with the run's right edge.
     */
    private fun drawLabel(canvas: Canvas, firstVisiblePack: FontAdapter.FontViewHolder?, lastVisiblePack: FontAdapter.FontViewHolder?, label: String) {

        val lastView = lastVisiblePack?.itemView
        val firstView = firstVisiblePack?.itemView
        val textWidth = textPaint.measureText(label)
        val previousPackHeaderX = firstView?.x ?: 0f
        val nextPackHeaderX = lastView?.x ?: 0f
        val headerWidth = lastView?.width ?: -headerEnd.toInt()

        // Keep the label inside the span covered by the pack's visible items.
        val x = when {
            (previousPackHeaderX >= textStartX) && (textStartX + textWidth < nextPackHeaderX + headerWidth) -> previousPackHeaderX
            (nextPackHeaderX + headerWidth > textStartX + textWidth) -> textStartX
            else -> nextPackHeaderX + headerWidth - textWidth
        }

        // The panel spans from the first item's x to the last item's right edge, widened by half
        // of leftPadding on each side. It reaches from headerTop down by the last item's height
        // and is drawn in onDraw, so it lies beneath the item views.
        if (firstVisiblePack != null && !firstVisiblePack.isSelected) {
            val gradientRect = RectF(previousPackHeaderX - leftPadding / 2, headerTop,
                    (lastView?.right?.toFloat() ?: 0f) + leftPadding / 2,
                    headerTop + (lastView?.height?.toFloat() ?: 0f)
            )

            canvas.drawRoundRect(gradientRect, cornerRadius, cornerRadius, gradientPaint)
        }

        canvas.drawText(label, x, textBaseline, textPaint)
    }
}
