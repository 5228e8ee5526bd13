package com.lordevio.ui.audio.library.entries

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.audio.AudioSelection

/**
 * SerializedName maps the JSON key title_key onto titleKey.
 */
@Keep
data class AudioCollection(
    val color: String,
    val id: Int,
    @field:SerializedName("title_key")
    val titleKey: String,
    val tracks: ArrayList<AudioSelection>
)
