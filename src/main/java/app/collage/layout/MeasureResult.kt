/*
 * Holds a measured size and its alignment line positions, and places the children when
 * placeChildren is called.
 */
package app.collage.layout

import androidx.compose.ui.layout.AlignmentLine

interface MeasureResult {

    val width: Int

    val height: Int

    val alignmentLines: Map<AlignmentLine, Int>

    fun placeChildren()

}
