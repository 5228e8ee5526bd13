/*
 * Line arrays for two views plus decode state for one audio source.
 */
package com.lordevio.ui.tools.audio.lines

import com.lordevio.ui.tools.audio.cheap.CheapFile

class AudioPreview(
    val property: FloatArray,
    val edit: FloatArray,
    var completed: Boolean,
    var cheapFile: CheapFile?
)
