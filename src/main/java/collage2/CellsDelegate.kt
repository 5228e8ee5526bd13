/*
 * Supplies the draggable cells and receives the outcome of a drag.
 */
package collage2

import app.collage.view.CollageCellView
import com.lordevio.ui.collage.widget.models.CellModel

interface CellsDelegate {
    val cells3: List<CollageCellView>
    fun onCellsSwapped(first: CellModel?, second: CellModel?)
}
