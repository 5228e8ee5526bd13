/*
 * Gson model of one video template, which sits in the root's templates list and carries media
 * URLs, timed items and optional selection data.
 */
package com.lordevio.ui.video.template.list.repository.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * selectDataDto is read from the key selectTypeData, and it and version stay null when missing.
 */
@Keep
data class VideoTemplateDto(
    @SerializedName(value = "audioUrl")
    val audioUrl: String,
    @SerializedName(value = "id")
    val id: String,
    @SerializedName(value = "items")
    val items: List<VideoTemplateItemDto>,
    @SerializedName(value = "previewImageUrl")
    val previewImageUrl: String,
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "videoUrl")
    val videoUrl: String,
    @SerializedName(value = "selectTypeData")
    val selectDataDto: VideoTemplateSelectDataDto? = null,
    @SerializedName(value = "version")
    val version: Int? = null
)
