/*
 * Shows every CanvasRatio in a horizontal RecyclerView and scales all ratio items by one
 * coefficient taken from the screen width. The getter recomputes on each read. It is read once for
 * calculatedHeight and once for the RatioAdapter, which hands it to each RatioItemView, so item
 * sizes and list height agree.
 */
package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.dpToPx
import app.ui.dimens.dpToPxInt
import app.ui.util.getScreenWidth
import com.lordevio.core.filter.canvas.model.CanvasRatio
import editor.video.motion.fast.slow.R

class CanvasRatioListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Scale for the ratio items so that the whole list fits the screen width
    private val coefficientRatioSizeChild: Float
        get() {
            val width = context.getScreenWidth()
            if (width < dpToPxInt(375)) return 1f
            if (width > dpToPx(450f)) return 1.2f

            val items = CanvasRatio.values().toList()
            var contentWidth = 0f
            for (item in items) {
                contentWidth += when {
                    item.isCompact -> RatioItemView.smallWidth
                    else -> RatioItemView.mediumWidth
                }
            }
            // Between the two bounds the items stretch to fill the width. For example, a 1080px
            // screen with 1000px of item widths and 20px padding per side gives 1080 / 1040 ≈
            // 1.04.
            return width / (contentWidth + resources.getDimension(R.dimen.bottom_sheet_padding_horizontal_canvas) * 2)
        }

    /**
     * Equals RatioItemView's item height, which is largeWidth times the same coefficient.
     */
    val calculatedHeight = (coefficientRatioSizeChild * RatioItemView.largeWidth)

    val ratioAdapter = RatioAdapter(
        items = CanvasRatio.values().toList(),
        selectedPosition = 0,
        coefficient = coefficientRatioSizeChild
    )

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = ratioAdapter
    }
}
