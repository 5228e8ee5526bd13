/*
 * Draws pack titles above horizontal runs of filter items and reserves room for them. onDraw walks
 * the attached children in layout order and groups consecutive Filter items by pack title. It
 * passes each run's first and last holder to drawLabel, which chooses an x that keeps the title
 * within the run's visible span.
 */
package ui.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getDimensionCeil
import app.ui.util.spToPx
import com.lordevio.core.items.Filter
import com.lordevio.core.items.PackHeader
import com.lordevio.core.items.ProductItem
import com.lordevio.ui.App
import editor.video.motion.fast.slow.R
import app.store.holder.WidgetItemHolder
import font.FontLoader

class FilterHeaderDecoration(
        items: List<ProductItem>,
        private val leftPadding: Float
) : RecyclerView.ItemDecoration() {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(App.appContext, R.color.gray_text)
        textSize = spToPx(14f)
        typeface = FontLoader.load(App.appContext, R.font.roboto_medium)
        getFontMetrics(Paint.FontMetrics())
    }
    /**
     * Built once from the constructor list; a filter whose ordinal falls in no range starts no
     * run, so no title is drawn for it.
     */
    private val filterRanges = PackHeader.buildHeaders(items)
    private val textStartX = App.appContext.getDimensionCeil(R.dimen.medium)
    private val textBaseline = App.appContext.getDimensionCeil(R.dimen.normal)
    private val headerTop = App.appContext.getDimensionCeil(R.dimen.normal_up)
    private val headerEnd = App.appContext.getDimensionCeil(R.dimen.small)

    /**
     * Every item gets headerTop above it for the title row and headerEnd on its right; only
     * holders that report isLastInPack also get leftPadding on the left.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val item = parent.getChildViewHolder(view) as? WidgetItemHolder
        when {
            item != null && item.isLastInPack() ->
                outRect.set(leftPadding.toInt(), headerTop.toInt(), headerEnd.toInt(), 0)
            else ->
                outRect.set(0, headerTop.toInt(), headerEnd.toInt(), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var previousBinding: WidgetItemHolder? = null
        var firstBinding: WidgetItemHolder? = null
        var previousFilterName: String? = ""

        parent.children.forEach { view ->
            val currentBinding = parent.findContainingViewHolder(view) as? WidgetItemHolder
            val item = currentBinding?.item
            val filter = if (item is Filter) item else null
            val pack = filter?.pack
            if (filter != null && pack != null) {
                // A title change ends the open run, which is drawn from its first holder to the
                // child visited just before this one.
                if (pack.title != previousFilterName) {
                    if (firstBinding != null && previousBinding != null) {
                        drawLabel(c, firstBinding!!, previousBinding!!, previousFilterName ?: "")
                        firstBinding = null
                    }

                    val header = filterRanges.firstOrNull { it.startIndex <= filter.ordinal && filter.ordinal <= it.endIndex }
                    if (header != null) {
                        previousFilterName = header.title
                        firstBinding = currentBinding
                    }
                }
            }
            previousBinding = currentBinding
        }
        // The last run has no later title change to close it, so it is drawn after the loop.
        if (firstBinding != null && previousBinding != null){
            drawLabel(c, firstBinding!!, previousBinding!!, previousFilterName ?: "")
        }
    }

    /**
     * Places the title in one of three ways, for example with textStartX 16 and a label 50 wide.
     * If the first item is at x 20 and the run ends at 140, the text starts at 20. If the first
     * item has scrolled to -100 and the run still ends at 140, the text is pinned at 16. If the
     * run ends at 40, the text starts at -10, so its right edge follows the run out of view.
     */
    private fun drawLabel(canvas: Canvas, firstVisiblePack: WidgetItemHolder?, lastVisiblePack: WidgetItemHolder?, label: String) {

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

        // Drawn at the fixed textBaseline y, regardless of where the items sit vertically.
        canvas.drawText(label, x, textBaseline, textPaint)
    }
}
