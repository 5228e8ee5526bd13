/*
 * Callbacks for a changed collage item, a new grid, border width and corner radius.
 */
package collage4

import com.lordevio.ui.collage.provider.Grid

interface CollageListener {
    fun onItemChanged(item: Any)
    fun setGrid2(grid: Grid)
    fun setBorderWidth(width: Float)
    fun setCornerRadius(radius: Float)
}
