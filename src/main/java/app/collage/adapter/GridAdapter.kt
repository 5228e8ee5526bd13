/*
 * Presents a list of Grid models as selectable previews, with the starting selection index passed
 * on to the base adapter. Each bind converts the model's cells into the preview view's own grid
 * type. The row layout's root must be a GridPreviewView, or the cast in onCreateViewHolder throws.
 */
package app.collage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.lordevio.collage.entity.grid.Grid
import com.lordevio.ui.collage.widget.preview.GridPreviewView
import base.SelectableAdapter
import editor.video.motion.fast.slow.R

class GridAdapter(list: List<Grid>? = null, selected: Int = 0) :
    SelectableAdapter<Grid, GridAdapter.GridViewHolder>(selected) {

    init {
        setItems(list)
    }

    override fun bindItem(holder: GridViewHolder, model: Grid) {
        // A fresh provider Grid is built on every bind, so a recycled holder shows the cells of
        // the model it was last bound to.
        holder.preview.grid = com.lordevio.ui.collage.provider.Grid(model.cells)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val preview = LayoutInflater.from(parent.context)
            .inflate(R.layout.grid_item, parent, false) as GridPreviewView
        return GridViewHolder(preview)
    }

    inner class GridViewHolder(view: GridPreviewView) : RecyclerView.ViewHolder(view) {

        val preview: GridPreviewView = view
    }
}
