/*
 * Describes one timed segment of a template, from timeStartSec to timeEndSec, in seconds.
 */
package com.lordevio.ui.video.template.list.repository.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * type and filter are var, so they can still be changed after parsing.
 */
@Keep
data class VideoTemplateItemDto(
    @SerializedName(value = "type")
    var type: String,
    @SerializedName(value = "timeStartSec")
    val timeStartSec: Float,
    @SerializedName(value = "timeEndSec")
    val timeEndSec: Float,
    @SerializedName(value = "filter")
    var filter: String? = null
)
