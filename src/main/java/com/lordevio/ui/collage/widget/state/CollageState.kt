/*
 * Holds one snapshot of a collage's settings: the cell models, an optional grid, the background, a
 * corner radius, a distance and the editing and loop flags. The state moves through an Android
 * Parcel. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them: the list, two parcelables, two floats and two ints. equals and hashCode cover every field,
 * so two states built from equal values compare equal.
 */
package com.lordevio.ui.collage.widget.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.preview.CollageBackground

class CollageState(
    val models: List<CellModel> = emptyList(),
    val grid: Grid? = null,
    val background: CollageBackground = CollageBackground(Color.BLACK),
    val radius: Float = 0F,
    val distance: Float = 0.25F,
    val isEditing: Boolean = false,
    val isLoop: Boolean = true
) : Parcelable {

  /**
   * Rebuilds a state in writeToParcel's order. Each boolean comes back from an int, where only 1
   * means true. The background is asserted non-null because its property type does not allow null,
   * so a non-null value is always written.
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

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CollageState> = object : Parcelable.Creator<CollageState> {
      override fun createFromParcel(source: Parcel): CollageState = CollageState(source)

      override fun newArray(size: Int): Array<CollageState?> = arrayOfNulls(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeList(models)
    // grid may be null; writeParcelable stores a null marker, which readParcelable turns back into
    // null on the read side.
    writeParcelable(grid, 0)
    writeParcelable(background, 0)
    writeFloat(radius)
    writeFloat(distance)
    writeInt((if (isEditing) 1 else 0))
    writeInt((if (isLoop) 1 else 0))
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CollageState) return false
    if (models != other.models) return false
    if (grid != other.grid) return false
    if (background != other.background) return false
    if (radius != other.radius) return false
    if (distance != other.distance) return false
    if (isEditing != other.isEditing) return false
    return isLoop == other.isLoop
  }

  override fun hashCode(): Int {
    // Combines the field hashes with the usual multiplier of 31. A null grid adds 0, and each
    // float adds its bit pattern from toBits.
    var result = models.hashCode()
    result = 31 * result + (grid?.hashCode() ?: 0)
    result = 31 * result + background.hashCode()
    result = 31 * result + radius.toBits()
    result = 31 * result + distance.toBits()
    result = 31 * result + (if (isEditing) 1 else 0)
    result = 31 * result + (if (isLoop) 1 else 0)
    return result
  }

  override fun toString(): String =
      "CollageState(models=$models, grid=$grid, background=$background, radius=$radius, distance=$distance, isEditing=$isEditing, isLoop=$isLoop)"
}
