/*
 * Supplies the draggable cell views and receives drop or cancel results from CellTouchListener.
 */
package collage.gesture

import app.lordevio.collage.entity.CellModel
import collage.view.CollageCellView

internal interface CellsDelegate {
    val cells2: List<CollageCellView>
    fun onDragCancelled()
    fun onCellDropped(selected: CellModel, target: CellModel)
}
