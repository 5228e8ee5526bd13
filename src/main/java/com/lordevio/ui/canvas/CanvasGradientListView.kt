/*
 * Shows every BackgroundGradient value in a horizontal list with spacing between items, and
 * exposes its adapter to CanvasBottomView.
 */
package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.collage.enums.BackgroundGradient
import ui.decoration.SpacingDecoration
import app.ui.dimens.dpToPxInt

class CanvasGradientListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr) {

    /**
     * Public so the parent sheet can set onItemClick and read selectedItem; items follow the
     * enum's declaration order.
     */
    val gradientAdapter = CollageTypeAdapter(BackgroundGradient.values().asList())

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = gradientAdapter
        addItemDecoration(SpacingDecoration(dpToPxInt(4), 0))
    }
}
