/*
 * Horizontal RecyclerView listing every CanvasBackgroundType through a CanvasTypeAdapter, which
 * selects the first item by default. Items are spaced by SpacingDecoration. calculatedHeight gives
 * callers a fixed 56dp height for sizing the list.
 */
package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dimens.dpToPxInt
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import ui.decoration.SpacingDecoration

class CanvasTypeListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    val canvasAdapter = CanvasTypeAdapter(
        models = CanvasBackgroundType.values().toList()
    )

    val calculatedHeight = dpToPxInt(56)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Adapter changes do not resize the RecyclerView itself, so its layout is not re-measured
        // for them.
        setHasFixedSize(true)
        adapter = canvasAdapter
        addItemDecoration(SpacingDecoration(dpToPxInt(32), 0))
    }
}
