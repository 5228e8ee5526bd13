package com.lordevio.ui.audio.library.entries

import androidx.annotation.Keep
import json.JsonName
import app.audio.AudioSelection

/**
 * JsonName maps the JSON key title_key onto titleKey.
 */
@Keep
data class AudioCollection(
    val color: String,
    val id: Int,
    @field:JsonName("title_key")
    val titleKey: String,
    val tracks: ArrayList<AudioSelection>
)
