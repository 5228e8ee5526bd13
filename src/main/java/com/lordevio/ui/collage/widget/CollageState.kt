/*
 * Holds the collage editor's cells, grid, background, radius, distance and editing and loop flags,
 * and writes them to a Parcel and back so the state can be kept in a saved Bundle. Restoring
 * prefers a saved Bundle, then a project's state, then defaults, while a gallery selection starts
 * a fresh state with one cell per item.
 */
package com.lordevio.ui.collage.widget

import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.router.Project

data class CollageState(
    val models: List<CellModel> = listOf(),
    val grid: Grid? = null,
    val background: CollageBackground = CollageBackground(Color.BLACK),
    val radius: Float = 0f,
    val distance: Float = 0.25f,
    val isEditing: Boolean = false,
    val isLoop: Boolean = true
) : Parcelable {
    val items get() = models.map { it.item }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value. The background is always written, so the !! holds for parcels made
     * by writeToParcel.
     */
    constructor(source: Parcel) : this(
        ArrayList<CellModel>().apply { source.readList(this, CellModel::class.java.classLoader) },
        source.readParcelable<Grid>(Grid::class.java.classLoader),
        source.readParcelable<CollageBackground>(CollageBackground::class.java.classLoader)!!,
        source.readFloat(),
        source.readFloat(),
        1 == source.readInt(),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(models)
        dest.writeParcelable(grid, 0)
        dest.writeParcelable(background, 0)
        dest.writeFloat(radius)
        dest.writeFloat(distance)
        // Booleans travel as ints: true writes 1, and reading treats only 1 as true.
        dest.writeInt(if (isEditing) 1 else 0)
        dest.writeInt(if (isLoop) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        const val KEY = "collage_state"

        @JvmField
        val CREATOR: Parcelable.Creator<CollageState> = object : Parcelable.Creator<CollageState> {
            override fun createFromParcel(source: Parcel): CollageState = CollageState(source)
            override fun newArray(size: Int): Array<CollageState?> = arrayOfNulls(size)
        }

        /**
         * Each media item becomes a cell with default settings, while grid, background, radius and
         * distance keep their defaults.
         */
        fun fromGallery(items: Iterable<MediaItem>, isLoop: Boolean) =
            CollageState(
                models = items.map { CellModel(item = it) }.toList(),
                isLoop = isLoop
            )

        fun collageState(savedInstance: Bundle?, project: Project?) =
            savedInstance?.getParcelable<CollageState>(KEY)
                ?: project?.collageState
                ?: CollageState()
    }
}
