package com.lordevio.ui.collage.widget.touches

import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.preview.CollageCellView

/**
 * Supplies the cells MoveManager hit-tests. On release it gets both models, or null for both when
 * no swap target was chosen.
 */
interface CellsDelegate {

    /**
     * Return cells to look up by touch position;
     * the first cell containing the point is used
     * */
    fun cellsViews(): List<CollageCellView>

    /**
     * Replace [current] and [target] cells
     * */
    fun replaceCells(current: CellModel?, target: CellModel?)

}
