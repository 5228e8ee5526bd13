/*
 * A RecyclerView that sets itself up as a two-column grid with 14 dp spacing, so layouts need no
 * extra setup.
 */
package com.lordevio.ui.video.template.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.decoration.GridSpacingDecoration
import app.ui.dimens.dpToPxInt

/**
 * Default arguments alone create no JVM overloads, which is why a separate two-argument
 * constructor is declared.
 */
class VideoTemplatesListRecycler(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, set, defStyleAttr) {

    // Used when the view is inflated from XML
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    init {
        // Both spacing values go through dpToPxInt, so the gaps scale with screen density.
        layoutManager = GridLayoutManager(context, 2)
        addItemDecoration(
            GridSpacingDecoration(
                2,
                dpToPxInt(14),
                dpToPxInt(14),
                true
            )
        )
    }
}
