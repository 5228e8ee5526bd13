/*
 * Callbacks a record panel uses to report play, stop, scroll position and added recordings.
 */
package com.lordevio.ui.tools.record

import android.net.Uri

interface RecordPanelListener {

    fun recordPlay()

    fun recordStop()

    fun recordScrollChange(ms: Long)

    fun addRecordedAudio(uri: Uri, start: Float, duration: Long)

}
