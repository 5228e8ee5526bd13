/*
 * Lays out projects in a grid whose column count comes from an integer resource, so it can vary by
 * configuration. Gaps between the cells are set by the spacing decoration added at construction.
 */
package com.lordevio.v3.project.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.decoration.GridSpacingDecoration
import editor.video.motion.fast.slow.R
import app.ui.util.getDimensionRounded

class ProjectsRecyclerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attr, defStyleAttr) {

    init {
        val spanCount: Int = resources.getInteger(R.integer.grid_gallery_count)
        // The same span count is passed to the decoration, and both must match for the gaps to
        // line up with the columns.
        layoutManager = GridLayoutManager(context, spanCount)
        val verticalSpace = context.getDimensionRounded(R.dimen.projects_spacing_vertical)
        val horizontalSpace = context.getDimensionRounded(R.dimen.projects_spacing_vertical)
        // The final false argument is passed unchanged to GridSpacingDecoration.
        addItemDecoration(GridSpacingDecoration(spanCount, verticalSpace, horizontalSpace, false))
    }
}
