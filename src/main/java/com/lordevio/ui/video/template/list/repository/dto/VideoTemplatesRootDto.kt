/*
 * Top-level Gson target: its templates array holds the VideoTemplateDto entries.
 */
package com.lordevio.ui.video.template.list.repository.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VideoTemplatesRootDto(
    @SerializedName(value = "templates")
    val templates: List<VideoTemplateDto>
)
