/*
 * Pairs a template's select type with its variants, parsed by Gson from selectTypeData.
 */
package com.lordevio.ui.video.template.list.repository.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VideoTemplateSelectDataDto(
    @SerializedName(value = "selectType")
    val selectType: String? = null,
    @SerializedName(value = "variants")
    val variants: List<SelectVariantDto>? = null
)
