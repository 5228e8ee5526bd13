/*
 * Carries an editing session's inputs and each processing step's output between screens as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order and
 * encoding: nullable Parcelables are written directly, speeds go behind a 1/0 presence flag, enums
 * as ordinals, booleans as ints, and id through writeValue. composite picks the newest available
 * result, and isModified and resultUri are derived from it.
 */
package com.lordevio.ui.router

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.video.template.domain.VideoTemplateProcessingData
import com.lordevio.v3.store.intent.FilterIntent

/**
 * showAd and isPending are mutable, yet as constructor properties they still take part in
 * data-class equals, hashCode and copy.
 */
data class Project(
  val sourceComposite: SourceComposite? = null,
  val collageState: CollageState? = null,
  val cutComposite: SourceComposite? = null,
  val sourceUri: Uri? = null,
  val collageData: CollageProcessingData? = null,
  val reverseUri: Uri? = null,
  val stopMotionUri: Uri? = null,
  val speeds: List<SpeedProperty>? = null,
  val speedResult: Uri? = null,
  val toolsData: ToolsProcessingData? = null,
  val outputFilePath: Uri? = null,
  val photoCollageUri: Uri? = null,
  val action: Action = Action.None,
  val processing: Processing = Processing.None,
  val filterPackIntent: FilterIntent? = null,
  var showAd: Boolean = false,
  val templateData: VideoTemplateProcessingData? = null,
  val id: Long? = null,
  val skipCut: Boolean = false,
  val isMainTool: Boolean = false,
  var isPending: Boolean = false
) : Parcelable {

  // Fields are read in the order writeToParcel writes them.
  constructor(source: Parcel) : this(
    source.readParcelable(SourceComposite::class.java.classLoader),
    source.readParcelable(CollageState::class.java.classLoader),
    source.readParcelable(SourceComposite::class.java.classLoader),
    source.readParcelable(Uri::class.java.classLoader),
    source.readParcelable(CollageProcessingData::class.java.classLoader),
    source.readParcelable(Uri::class.java.classLoader),
    source.readParcelable(Uri::class.java.classLoader),
    if (source.readInt() == 1) source.createTypedArrayList(SpeedProperty.CREATOR) else null,
    source.readParcelable(Uri::class.java.classLoader),
    source.readParcelable(ToolsProcessingData::class.java.classLoader),
    source.readParcelable(Uri::class.java.classLoader),
    source.readParcelable(Uri::class.java.classLoader),
    Action.values()[source.readInt()],
    Processing.values()[source.readInt()],
    source.readParcelable(FilterIntent::class.java.classLoader),
    source.readInt() == 1,
    source.readParcelable(VideoTemplateProcessingData::class.java.classLoader),
    source.readValue(Long::class.java.classLoader) as Long?,
    source.readInt() == 1,
    source.readInt() == 1,
    source.readInt() == 1
  )

  /**
   * A field added to the constructor needs a write at the same position here, or every later read
   * is misaligned.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(sourceComposite, flags)
    dest.writeParcelable(collageState, flags)
    dest.writeParcelable(cutComposite, flags)
    dest.writeParcelable(sourceUri, flags)
    dest.writeParcelable(collageData, flags)
    dest.writeParcelable(reverseUri, flags)
    dest.writeParcelable(stopMotionUri, flags)
    // The flag lets a null list read back as null, while an empty list still comes back empty, so
    // the two stay distinct.
    dest.writeInt(if (speeds != null) 1 else 0)
    if (speeds != null) dest.writeTypedList(speeds)
    dest.writeParcelable(speedResult, flags)
    dest.writeParcelable(toolsData, flags)
    dest.writeParcelable(outputFilePath, flags)
    dest.writeParcelable(photoCollageUri, flags)
    // The reader indexes Action.values() with this number. For example, Reverse writes 4 (None 0,
    // Slow 1, Fast 2, SlowFast 3, Reverse 4).
    dest.writeInt(action.ordinal)
    dest.writeInt(processing.ordinal)
    dest.writeParcelable(filterPackIntent, flags)
    dest.writeInt(if (showAd) 1 else 0)
    dest.writeParcelable(templateData, flags)
    // writeValue records a type tag, so a null id reads back as null rather than 0.
    dest.writeValue(id)
    dest.writeInt(if (skipCut) 1 else 0)
    dest.writeInt(if (isMainTool) 1 else 0)
    dest.writeInt(if (isPending) 1 else 0)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Project> = object : Parcelable.Creator<Project> {
      override fun createFromParcel(source: Parcel): Project = Project(source)
      override fun newArray(size: Int): Array<Project?> = arrayOfNulls(size)
    }
  }

  /**
   * Parceled by ordinal like Action, so the order of entries is part of the encoded format.
   */
  @Keep
  enum class Processing {
    None,
    Cut,
    Merge,
    Speed,
    Reverse,
    CutReverse,
    Tools,
    StopMotion,
    VideoCollage,
    VideoTemplates
  }

  /**
   * The newest step's result wins, in this order: tools, speed, reverse, cut, stop. Without any
   * result the original sources are returned. photoCollageUri is never considered here.
   */
  val composite: SourceComposite?
    get() {
    // Each result Uri is wrapped as a single-source composite. For example, with reverseUri and
    // speedResult both set, the speed result is returned.
    return when {
      outputFilePath != null -> SourceComposite(outputFilePath)
      speedResult != null -> SourceComposite(speedResult)
      reverseUri != null -> SourceComposite(reverseUri)
      sourceUri != null -> SourceComposite(sourceUri)
      stopMotionUri != null -> SourceComposite(stopMotionUri)
      else -> sourceComposite
    }
  }

  val isModified: Boolean
    get() {
      // A stop-motion result with no original sources always counts as modified.
      if (stopMotionUri != null && sourceComposite == null) return true
      // Relies on SourceComposite equality. With no result set, composite returns sourceComposite
      // itself, so this is false.
      return composite != sourceComposite
    }

  val resultUri: Uri?
    get() {
      // Null only when composite is null, that is, when there is no result and no original
      // sources.
      return composite?.getSingleUri()
    }

  /**
   * An image project is recognized only by photoCollageUri being set, regardless of action.
   */
  fun isImage() = photoCollageUri != null
  fun hasFilterIntent() = filterPackIntent != null
  fun isTemplate() = action == Action.VideoTemplates
}
