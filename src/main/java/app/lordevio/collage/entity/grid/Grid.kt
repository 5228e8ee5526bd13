/*
 * Holds collage layouts as lists of cell rectangles in a unit square and carries them across
 * Android Parcels. The companion's forCellCount builds a fresh set of preset layouts for a cell
 * count from 0 to 9, and throws for any other count. Writing a Grid puts the cell count first and
 * then each RectF in list order. GridCreator reads them back in that same order, so the two sides
 * must stay in step whenever the format changes.
 */
package app.lordevio.collage.entity.grid

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

/**
 * A layout is just the ordered list of its cells, with coordinates as fractions of the full area.
 * Because it is a data class and RectF compares its four coordinates, two grids are equal when
 * they list the same rectangles in the same order. List index matters: index order is the order
 * the literals are written, not the visual position of the cells.
 */
data class Grid(val cells: List<RectF>) : Parcelable {
    /**
     * Zero means no special objects such as file descriptors are flattened; the parcel holds only
     * an int and RectF contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Format: one int count, then count parcelables. GridCreator.createFromParcel reads exactly
     * this, so reordering or adding fields here must be mirrored there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count goes first so the reader knows how many writeParcelable entries follow; for an
        // empty grid only this 0 is written.
        out.writeInt(cells.size)
        // Cells are written in list order, which keeps index i of the rebuilt grid pointing at the
        // same rectangle as index i here.
        for (cell in cells) {
            // writeParcelable stores the RectF class name before its left, top, right and bottom,
            // so the reader can rebuild it with readParcelable.
            out.writeParcelable(cell, flags)
        }
    }

    /**
     * The companion holds the Parcelable creator and the preset layout factory, neither of which
     * needs a Grid instance.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Grid> = GridCreator()

        // Preset layouts for the given number of cells, with cell bounds in the unit square.
        fun forCellCount(count: Int): List<Grid> {
            // Each call evaluates the literals again, so it returns new lists and new mutable
            // RectF objects. A caller that changes a returned rect's fields doesn't alter what
            // later calls return. Coordinates are left, top, right, bottom in the unit square,
            // with y growing downward as RectF's top is the smaller value. Scaling to a view means
            // multiplying x by its width and y by its height. For example, with a 1000-pixel
            // width, a right edge of 0.5 lands at 500 pixels.
            return when (count) {
                // A zero count still yields one choice: a single grid with no cells, which is also
                // what a parcel with count 0 rebuilds.
                0 -> listOf(Grid(emptyList()))
                // One cell yields one layout whose only cell spans the whole square from (0, 0) to
                // (1, 1).
                1 -> listOf(
                    Grid(listOf(RectF(0f, 0f, 1f, 1f))),
                )
                // The six two-cell layouts are two halves side by side and two halves stacked,
                // then four uneven splits. In the third, the top cell is 0.6640625 tall and the
                // bottom is 1 - 0.6640625 = 0.3359375. In the fourth, the split is 0.314453125
                // over 0.685546875. The last two split vertically: the left cell is 0.2509765625
                // wide with 0.7490234375 on the right, and then 0.748046875 with 0.251953125 on
                // the right. In each pair, the first cell's far edge is the literal shared with
                // the second cell's near edge.
                2 -> listOf(
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 1f),
                            RectF(0.5f, 0f, 1f, 1f)
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 1f, 0.5f),
                            RectF(0f, 0.5f, 1f, 1f)
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 1f, 0.6640625f),
                            RectF(0f, 0.6640625f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 1f, 0.314453125f),
                            RectF(0f, 0.314453125f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.2509765625f, 1f),
                            RectF(0.2509765625f, 0f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.748046875f, 1f),
                            RectF(0.748046875f, 0f, 1f, 1f),
                        )
                    ),
                )
                // The first three-cell layout is three columns. Their widths are 0.3330078125,
                // then 0.666992187 - 0.3330078125 = 0.3339843745, then 0.333007813. The second is
                // three bands listed bottom first, so index 0 has top 0.681640625. The others pair
                // two half-size squares with one half-size band or column: two squares over a
                // band, a band over two squares, a left column beside two squares, and two squares
                // beside a right column.
                3 -> listOf(
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.3330078125f, 1f),
                            RectF(0.3330078125f, 0f, 0.666992187f, 1f),
                            RectF(0.666992187f, 0f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0.681640625f, 1f, 1f),
                            RectF(0f, 0.36328125f, 1f, 0.681640625f),
                            RectF(0f, 0f, 1f, 0.36328125f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 0.5f),
                            RectF(0.5f, 0f, 1f, 0.5f),
                            RectF(0f, 0.5f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0.5f, 0.5f, 1f),
                            RectF(0.5f, 0.5f, 1f, 1f),
                            RectF(0f, 0f, 1f, 0.5f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 1f),
                            RectF(0.5f, 0f, 1f, 0.5f),
                            RectF(0.5f, 0.5f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 0.5f),
                            RectF(0f, 0.5f, 0.5f, 1f),
                            RectF(0.5f, 0f, 1f, 1f),
                        )
                    ),
                )
                // The first four-cell layout is a 2x2 grid listed column by column: top-left,
                // bottom-left, top-right, bottom-right. The second offsets the two column splits,
                // 0.4345703125 on the left and 0.5654296875 on the right, which add up to 1. Two
                // layouts pair a half-width column with three stacked cells, and in the fourth the
                // right column sits at index 1 between them. The fifth is four 0.25-wide columns
                // listed right to left. The sixth is four bands whose last two are 0.2578125 and
                // 0.2421875 tall.
                4 -> listOf(
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 0.5f),
                            RectF(0f, 0.5f, 0.5f, 1f),
                            RectF(0.5f, 0f, 1f, 0.5f),
                            RectF(0.5f, 0.5f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 0.4345703125f),
                            RectF(0f, 0.4345703125f, 0.5f, 1f),
                            RectF(0.5f, 0f, 1f, 0.5654296875f),
                            RectF(0.5f, 0.5654296875f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 1f),
                            RectF(0.5f, 0f, 1f, 0.3330078125f),
                            RectF(0.5f, 0.3330078125f, 1f, 0.666015625f),
                            RectF(0.5f, 0.666015625f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 0.3330078125f),
                            RectF(0.5f, 0f, 1f, 1f),
                            RectF(0f, 0.3330078125f, 0.5f, 0.666015625f),
                            RectF(0f, 0.666015625f, 0.5f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.75f, 0f, 1f, 1f),
                            RectF(0.5f, 0f, 0.75f, 1f),
                            RectF(0.25f, 0f, 0.5f, 1f),
                            RectF(0f, 0f, 0.25f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 1f, 0.25f),
                            RectF(0f, 0.25f, 1f, 0.5f),
                            RectF(0f, 0.5f, 1f, 0.7578125f),
                            RectF(0f, 0.7578125f, 1f, 1f),
                        )
                    ),
                )
                // In the first five-cell layout, index 2 is a full-width middle band from 0.25 to
                // 0.75. Two cells above and two below it are listed bottom-right first. The second
                // has a central cell 0.74609375 - 0.24609375 = 0.5 wide, flanked by full-height
                // side columns and capped above and below. The third has a full-height middle
                // column 0.3125 wide with four corner cells. The fourth has a large lower-right
                // cell, three cells along the top and one left cell. The fifth and sixth pair a
                // left block 0.701171875 wide with cells stacked on the right, and their list
                // order differs from the top-to-bottom order.
                5 -> listOf(
                    Grid(
                        listOf(
                            RectF(0.4990234375f, 0.75f, 1f, 1f),
                            RectF(0f, 0.75f, 0.4990234375f, 1f),
                            RectF(0f, 0.25f, 1f, 0.75f),
                            RectF(0.5f, 0f, 1f, 0.25f),
                            RectF(0f, 0f, 0.5f, 0.25f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.24609375f, 0.25f, 0.74609375f, 0.74707031250f),
                            RectF(0f, 0f, 0.24609375f, 1f),
                            RectF(0.74609375f, 0f, 1f, 1f),
                            RectF(0.24609375f, 0.74707031250f, 0.74609375f, 1f),
                            RectF(0.24609375f, 0f, 0.74609375f, 0.25f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.34375f, 0f, 0.65625f, 1f),
                            RectF(0f, 0.5f, 0.34375f, 1f),
                            RectF(0.65625f, 0.5f, 1f, 1f),
                            RectF(0f, 0f, 0.34375f, 0.5f),
                            RectF(0.65625f, 0f, 1f, 0.5f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.4189453125f, 0.296875f, 1f, 1f),
                            RectF(0.7158203125f, 0f, 1f, 0.296875f),
                            RectF(0.4189453125f, 0f, 0.7158203125f, 0.296875f),
                            RectF(0f, 0f, 0.4189453125f, 0.296875f),
                            RectF(0f, 0.296875f, 0.4189453125f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.70117187500f, 0.250000000000f, 1f, 0.5f,),
                            RectF(0.7011718750f, 0f, 1f, 0.25f),
                            RectF(0f, 0f, 0.7011718750f, 1f),
                            RectF(0.7011718750f, 0.5f, 1f, 0.75f),
                            RectF(0.7011718750f, 0.75f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.7011718750f, 0f, 1f, 0.333007812500f),
                            RectF(0f, 0f, 0.7011718750f, 0.5f),
                            RectF(0.7011718750f, 0.333007812500f, 1f, 0.666992187500f),
                            RectF(0.7011718750f, 0.666992187500f, 1f, 1f),
                            RectF(0f, 0.5f, 0.7011718750f, 1f),
                        )
                    ),
                )
                // The first six-cell layout is two columns of three. The left column is listed
                // top-down, then the right column bottom-up, so index 3 is the bottom-right cell.
                // Another has four 0.25-wide cells across the top and two half-width cells below.
                // Another has two tall middle cells between split strips 0.166015625 tall at top
                // and bottom. The last has a top band 0.5927734375 tall over five columns of close
                // but unequal widths, for example 0.19921875 first and 0.19921875 last.
                6 -> listOf(
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 0.333007812500f),
                            RectF(0f, 0.333007812500f, 0.5f, 0.666015625f),
                            RectF(0f, 0.666015625f, 0.5f, 1f),
                            RectF(0.5f, 0.666015625f, 1f, 1f),
                            RectF(0.5f, 0.333007812500f, 1f, 0.666015625f),
                            RectF(0.5f, 0f, 1f, 0.333007812500f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.333007812500f, 0f, 1f, 0.333007812500f),
                            RectF(0f, 0f, 0.333007812500f, 0.333007812500f),
                            RectF(0f, 0.333007812500f, 0.70703125f, 0.666015625f),
                            RectF(0.70703125f, 0.333007812500f, 1f, 0.7109375f),
                            RectF(0f, 0.666015625f, 0.70703125f, 1f),
                            RectF(0.70703125f, 0.7109375f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.25f, 0f, 0.5f, 0.333007812500f),
                            RectF(0f, 0f, 0.25f, 0.333007812500f),
                            RectF(0f, 0.333007812500f, 0.5f, 1f),
                            RectF(0.5f, 0.333007812500f, 1f, 1f),
                            RectF(0.5f, 0f, 0.75f, 0.333007812500f),
                            RectF(0.75f, 0f, 1f, 0.333007812500f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 1f, 0.333007812500f),
                            RectF(0f, 0.666015625f, 0.333007812500f, 1f),
                            RectF(0f, 0.333007812500f, 0.333007812500f, 0.666015625f),
                            RectF(0.333007812500f, 0.666015625f, 0.666015625f, 1f),
                            RectF(0.666015625f, 0.333007812500f, 1f, 1f),
                            RectF(0.333007812500f, 0.333007812500f, 0.666015625f, 0.666015625f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0.16601562500f, 0.5f, 0.8339843750f),
                            RectF(0.5f, 0.16601562500f, 1f, 0.8339843750f),
                            RectF(0f, 0f, 0.5f, 0.16601562500f),
                            RectF(0.5f, 0f, 1f, 0.16601562500f),
                            RectF(0f, 0.8339843750f, 0.5f, 1f),
                            RectF(0.5f, 0.8339843750f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 1f, 0.59277343750f),
                            RectF(0f, 0.59277343750f, 0.19921875f, 1f),
                            RectF(0.19921875f, 0.59277343750f, 0.3984375f, 1f),
                            RectF(0.3984375f, 0.59277343750f, 0.59765625f, 1f),
                            RectF(0.59765625f, 0.59277343750f, 0.80078125f, 1f),
                            RectF(0.80078125f, 0.59277343750f, 1f, 1f),
                        )
                    ),
                )
                // Every seven-cell layout here uses the 0.3330078125 column split on the left. The
                // first fills the left two columns with six small cells and gives index 4 the
                // whole right column. The second puts three stacked cells on each side of a
                // full-height middle column. The third has a full-width middle band at index 4,
                // with three cells above and three below. The last two keep three stacked left
                // cells and split the two other columns at different heights; in the sixth, the
                // middle column breaks at 0.543945312 and the right at 0.393554687.
                7 -> listOf(
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.3330078125f, 0.3330078125f),
                            RectF(0f, 0.3330078125f, 0.3330078125f, 0.666015625f),
                            RectF(0.3330078125f, 0.3330078125f, 0.666015625f, 0.666015625f),
                            RectF(0f, 0.666015625f, 0.3330078125f, 1f),
                            RectF(0.666015625f, 0f, 1f, 1f),
                            RectF(0.3330078125f, 0f, 0.666015625f, 0.3330078125f),
                            RectF(0.3330078125f, 0.666015625f, 0.666015625f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.3330078125f, 0.3330078125f),
                            RectF(0f, 0.3330078125f, 0.3330078125f, 0.666015625f),
                            RectF(0f, 0.666015625f, 0.3330078125f, 1f),
                            RectF(0.3330078125f, 0f, 0.666015625f, 1f),
                            RectF(0.666015625f, 0f, 1f, 0.3330078125f),
                            RectF(0.666015625f, 0.3330078125f, 1f, 0.666015625f),
                            RectF(0.666015625f, 0.666015625f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.3330078125f, 0.3330078125f),
                            RectF(0f, 0.666015625f, 0.3330078125f, 1f),
                            RectF(0.3330078125f, 0.666015625f, 0.666992187500f, 1f),
                            RectF(0.666992187500f, 0f, 1f, 0.3330078125f),
                            RectF(0f, 0.3330078125f, 1f, 0.666015625f),
                            RectF(0.666992187500f, 0.666015625f, 1f, 1f),
                            RectF(0.3330078125f, 0f, 0.666992187500f, 0.3330078125f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.3330078125f, 0.3330078125f),
                            RectF(0f, 0.666015625f, 0.3330078125f, 1f),
                            RectF(0f, 0.3330078125f, 0.3330078125f, 0.666015625f),
                            RectF(0.3330078125f, 0.666015625f, 0.666015625f, 1f),
                            RectF(0.666015625f, 0.666015625f, 1f, 1f),
                            RectF(0.3330078125f, 0.3330078125f, 1f, 0.666015625f),
                            RectF(0.3330078125f, 0f, 1f, 0.3330078125f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.332031250f, 0.3330078125f),
                            RectF(0f, 0.666015625f, 0.332031250f, 1f),
                            RectF(0f, 0.3330078125f, 0.332031250f, 0.666015625f),
                            RectF(0.332031250f, 0.666015625f, 0.665039062f, 1f),
                            RectF(0.665039062f, 0.666015625f, 1f, 1f),
                            RectF(0.665039062f, 0f, 1f, 0.666015625f),
                            RectF(0.332031250f, 0f, 0.665039062f, 0.666015625f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.332031250f, 0.3330078125f),
                            RectF(0f, 0.763671875f, 0.332031250f, 1f),
                            RectF(0f, 0.3330078125f, 0.332031250f, 0.763671875f),
                            RectF(0.332031250f, 0.543945312f, 0.665039062f, 1f),
                            RectF(0.665039062f, 0.393554687f, 1f, 1f),
                            RectF(0.332031250f, 0f, 0.665039062f, 0.543945312f),
                            RectF(0.665039062f, 0f, 1f, 0.393554687f),
                        )
                    ),
                )
                // The first eight-cell layout extends the staggered seven-cell pattern by cutting
                // the right column at 0.240234375 and 0.7216796875. The second is two columns of
                // four 0.25-tall rows listed out of position order. The third is four 0.25-wide
                // columns, each split in two at its own height, for example 0.75 in the first and
                // 0.578125 in the second. The rest mix half-width and quarter-width cells; in the
                // fifth, a top row of three is cut at 0.30664062 and 0.61328125.
                8 -> listOf(
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.3330078125f, 0.3330078125f),
                            RectF(0f, 0.765625f, 0.3330078125f, 1f),
                            RectF(0f, 0.3330078125f, 0.3330078125f, 0.765625f),
                            RectF(0.3330078125f, 0.543945312f, 0.667968750f, 1f),
                            RectF(0.667968750f, 0.72167968750f, 1f, 1f),
                            RectF(0.3330078125f, 0f, 0.667968750f, 0.543945312f),
                            RectF(0.667968750f, 0f, 1f, 0.2402343750f),
                            RectF(0.667968750f, 0.2402343750f, 1f, 0.72167968750f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.5f, 0.25f),
                            RectF(0f, 0.5f, 0.5f, 0.75f),
                            RectF(0f, 0.25f, 0.5f, 0.5f),
                            RectF(0.5f, 0.5f, 1f, 0.75f),
                            RectF(0.5f, 0f, 1f, 0.25f),
                            RectF(0.5f, 0.25f, 1f, 0.5f),
                            RectF(0f, 0.75f, 0.5f, 1f),
                            RectF(0.5f, 0.75f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0f, 0.25f, 0.75f),
                            RectF(0.75f, 0f, 1f, 0.23339843750f),
                            RectF(0.25f, 0f, 0.5f, 0.578125f),
                            RectF(0.5f, 0f, 0.75f, 0.375f),
                            RectF(0f, 0.75f, 0.25f, 1f),
                            RectF(0.25f, 0.578125f, 0.5f, 1f),
                            RectF(0.5f, 0.375f, 0.75f, 1f),
                            RectF(0.75f, 0.23339843750f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.75f, 0f, 1f, 0.5f),
                            RectF(0.5f, 0f, 0.75f, 0.5f),
                            RectF(0f, 0.5f, 0.25f, 1f),
                            RectF(0.25f, 0.5f, 0.5f, 1f),
                            RectF(0f, 0f, 0.5f, 0.25f),
                            RectF(0.5f, 0.5f, 1f, 0.75f),
                            RectF(0.5f, 0.75f, 1f, 1f),
                            RectF(0f, 0.25f, 0.5f, 0.5f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.5f, 0.25f, 1f, 0.6630859375f),
                            RectF(0f, 0f, 0.30664062f, 0.25f),
                            RectF(0f, 0.6630859375f, 0.30664062f, 1f),
                            RectF(0f, 0.25f, 0.5f, 0.6630859375f),
                            RectF(0.30664062f, 0f, 0.61328125f, 0.25f),
                            RectF(0.61328125f, 0f, 1f, 0.25f),
                            RectF(0.30664062f, 0.6630859375f, 0.75f, 1f),
                            RectF(0.75f, 0.6630859375f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.5f, 0.25f, 1f, 0.5f),
                            RectF(0f, 0f, 0.5f, 0.25f),
                            RectF(0f, 0.5f, 0.25f, 1f),
                            RectF(0f, 0.25f, 0.5f, 0.5f),
                            RectF(0.5f, 0f, 1f, 0.25f),
                            RectF(0.25f, 0.5f, 0.5f, 1f),
                            RectF(0.5f, 0.5f, 0.75f, 1f),
                            RectF(0.75f, 0.5f, 1f, 1f),
                        )
                    ),
                )
                // The first nine-cell layout is a 3x3 grid listed with the top row right to left,
                // then the next two rows left to right. Several layouts place a full-width band on
                // top: 0.25 tall over four columns with staggered splits, 0.25 tall over eight
                // 0.125-wide columns whose first two indices are swapped, or 0.5 tall over eight
                // small cells. Another puts a large 0.5 by 0.529296875 cell in the centre. One
                // more starts from a 0.5-square top-left cell.
                9 -> listOf(
                    Grid(
                        listOf(
                            RectF(0.666992187500f, 0f, 1f, 0.3330078125f),
                            RectF(0.3330078125f, 0f, 0.666992187500f, 0.3330078125f),
                            RectF(0f, 0f, 0.3330078125f, 0.3330078125f),
                            RectF(0f, 0.3330078125f, 0.3330078125f, 0.666015625f),
                            RectF(0.3330078125f, 0.3330078125f, 0.666992187500f, 0.666015625f),
                            RectF(0.666992187500f, 0.3330078125f, 1f, 0.666015625f),
                            RectF(0f, 0.666015625f, 0.3330078125f, 1f),
                            RectF(0.3330078125f, 0.666015625f, 0.666992187500f, 1f),
                            RectF(0.666992187500f, 0.666015625f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.25f, 0.25f, 0.5f, 0.780273437500f),
                            RectF(0f, 0f, 1f, 0.25f),
                            RectF(0f, 0.559570312500f, 0.25f, 1f),
                            RectF(0f, 0.25f, 0.25f, 0.559570312500f),
                            RectF(0.25f, 0.780273437500f, 0.5f, 1f),
                            RectF(0.5f, 0.470703125000f, 0.75f, 1f),
                            RectF(0.75f, 0.690429687500f, 1f, 1f),
                            RectF(0.5f, 0.25f, 0.75f, 0.470703125000f),
                            RectF(0.75f, 0.25f, 1f, 0.690429687500f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.25f, 0.25f, 0.75f, 0.779296875000f),
                            RectF(0f, 0f, 0.375f, 0.25f),
                            RectF(0f, 0.559570312500f, 0.25f, 1f),
                            RectF(0f, 0.25f, 0.25f, 0.559570312500f),
                            RectF(0.25f, 0.779296875000f, 0.5f, 1f),
                            RectF(0.75f, 0.40527343750f, 1f, 1f),
                            RectF(0.375f, 0f, 0.75f, 0.25f),
                            RectF(0.75f, 0f, 1f, 0.40527343750f),
                            RectF(0.5f, 0.779296875000f, 0.75f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0.125f, 0.25f, 0.25f, 1f),
                            RectF(0f, 0.25f, 0.125f, 1f),
                            RectF(0.25f, 0.25f, 0.375f, 1f),
                            RectF(0f, 0f, 1f, 0.25f),
                            RectF(0.375f, 0.25f, 0.5f, 1f),
                            RectF(0.5f, 0.25f, 0.625f, 1f),
                            RectF(0.625f, 0.25f, 0.75f, 1f),
                            RectF(0.75f, 0.25f, 0.875f, 1f),
                            RectF(0.875f, 0.25f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0.76953125f, 0.25f, 1f),
                            RectF(0f, 0.5f, 0.25f, 0.76953125f),
                            RectF(0.25f, 0.5f, 0.5f, 0.76953125f),
                            RectF(0f, 0f, 0.5f, 0.5f),
                            RectF(0.25f, 0.76953125f, 0.5f, 1f),
                            RectF(0.5f, 0.5f, 0.75f, 1f),
                            RectF(0.5f, 0f, 0.75f, 0.5f),
                            RectF(0.75f, 0f, 1f, 0.5f),
                            RectF(0.75f, 0.5f, 1f, 1f),
                        )
                    ),
                    Grid(
                        listOf(
                            RectF(0f, 0.73046875f, 0.25f, 1f),
                            RectF(0f, 0.5f, 0.25f, 0.73046875f),
                            RectF(0.25f, 0.5f, 0.5f, 0.73046875f),
                            RectF(0f, 0f, 1f, 0.5f),
                            RectF(0.25f, 0.73046875f, 0.5f, 1f),
                            RectF(0.5f, 0.5f, 0.75f, 0.73046875f),
                            RectF(0.75f, 0.5f, 1f, 0.73046875f),
                            RectF(0.5f, 0.73046875f, 0.75f, 1f),
                            RectF(0.75f, 0.73046875f, 1f, 1f),
                        )
                    ),
                )
                else -> throw IllegalArgumentException("countCells $count not in range [0, 9]")
            }
        }

    }

    /**
     * Rebuilds Grid objects from the format writeToParcel produces and sizes arrays for the
     * framework. It is private and is reached only through the companion's CREATOR field.
     */
    private class GridCreator : Parcelable.Creator<Grid> {
        /**
         * The list is built as ArrayList<RectF?> because readParcelable returns a nullable type,
         * and the final cast to List<RectF> can't be checked at runtime; this annotation silences
         * that warning.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Grid {
            // Reading the count first mirrors writeToParcel. A count of 0 skips the loop and
            // yields a grid with no cells, and a negative count makes the ArrayList constructor
            // throw IllegalArgumentException.
            val count = parcel.readInt()
            // Sizing the list to count avoids regrowing it while the cells are added.
            val cells = ArrayList<RectF?>(count)
            // The loop runs exactly count times, matching one writeParcelable per cell on the
            // writing side, so the parcel's read position ends just after the last cell.
            for (i in 0 until count) {
                // readParcelable resolves the stored class name through Grid's class loader and
                // rebuilds the RectF from the four coordinates that follow, appending cells in the
                // order they were written.
                cells.add(
                    parcel.readParcelable(Grid::class.java.classLoader)
                )
            }
            // The new Grid wraps the filled ArrayList directly, so the cells keep the same indices
            // they had before parcelling.
            return Grid(cells as List<RectF>)
        }

        /**
         * The framework calls this to make a typed array for parcelled Grid arrays; it fills the
         * array itself afterwards.
         */
        override fun newArray(size: Int): Array<Grid?> {
            // Every slot starts as null, so the returned array has the requested length and no
            // Grid objects yet.
            return arrayOfNulls(size)
        }
    }
}
