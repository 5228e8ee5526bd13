/*
 * Holds one variant that Gson parses from a template's variants list.
 */
package com.lordevio.ui.video.template.list.repository.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The JSON key additionStrategy fills additionType, and a key that is absent leaves null.
 */
@Keep
data class SelectVariantDto(
    @SerializedName(value = "count")
    val count: Int? = null,
    @SerializedName(value = "additionStrategy")
    val additionType: String? = null
)
