/*
 * Shows a horizontal list of Grid layouts; each item the GridAdapter reports through its click
 * callback is forwarded to layoutListener. setupLayouts must run before layouts is read.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collage.ui.GridAdapter
import com.lordevio.ui.collage.provider.Grid

class CollageLayoutChooser @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    lateinit var layouts: List<Grid>

    var layoutListener: ((grid: Grid) -> Unit)? = null

    fun setupLayouts(layouts: List<Grid>) {
        this.layouts = layouts
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // layoutListener is read at click time, so it can be set before or after setup.
        adapter = GridAdapter(layouts) { layoutListener?.invoke(it) }
    }
}
