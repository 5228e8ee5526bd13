package com.lordevio.ui.router

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.video.template.domain.VideoTemplateProcessingData
import com.lordevio.v3.store.intent.FilterIntent
import kotlinx.parcelize.Parcelize

@Parcelize
data class Project(
  val sources: SourceComposite? = null,
  val collageState: CollageState? = null,
  val cutProcessing: SourceComposite? = null,
  val cutResult: Uri? = null,
  val collageProcessing: CollageProcessingData? = null,
  val reverseResult: Uri? = null,
  val stopResult: Uri? = null,
  val speedProcessing: List<SpeedProperty>? = null,
  val speedResult: Uri? = null,
  val toolsProcessing: ToolsProcessingData? = null,
  val toolsResult: Uri? = null,
  val collageImageResult: Uri? = null,
  val type: Action = Action.None,
  val processing: Processing = Processing.None,
  val filterIntent: FilterIntent? = null,
  var showAd: Boolean = false,
  val videoTemplateProcessingData: VideoTemplateProcessingData? = null
) : Parcelable {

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
   * result the original sources are returned. collageImageResult is never considered here.
   */
  fun resolveSource(): SourceComposite? {
    return when {
      toolsResult != null -> SourceComposite(toolsResult)
      speedResult != null -> SourceComposite(speedResult)
      reverseResult != null -> SourceComposite(reverseResult)
      cutResult != null -> SourceComposite(cutResult)
      stopResult != null -> SourceComposite(stopResult)
      else -> sources
    }
  }

  /**
   * True when a processing result replaces the original sources, or when a stop-motion result
   * exists without any sources.
   */
  val isModified: Boolean
    get() {
      if (stopResult != null && sources == null) return true
      return resolveSource() != sources
    }

  /**
   * Null when no source resolves, or when singleUri of the resolved source is null.
   */
  val resultUri: Uri?
    get() {
      return resolveSource()?.singleUri
    }

  fun hasCollageImageResult() = collageImageResult != null
  fun hasFilterIntent() = filterIntent != null
}
