/*
 * Contract for sources of audio entries, delivered asynchronously; an implementation overrides the
 * two flags only when it needs downloading or storage permission.
 */
package com.lordevio.ui.audio.library

import com.lordevio.ui.audio.library.entries.AudioEntry
import com.lordevio.ui.audio.library.entries.DownloadEntry
import io.reactivex.Single

interface AudioRepository {
    fun entries(): Single<List<AudioEntry>>
    fun downloadEntries(): Single<List<DownloadEntry>>
    fun isNeedDownloading(): Boolean = false
    fun isNeedStoragePermission(): Boolean = false
}
