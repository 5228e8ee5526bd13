/*
 * Wraps an audio entry with its optional download record. Derives a display status and the address
 * to play from it, preferring a finished local file over the remote url.
 */
package com.lordevio.ui.audio.library.entries

import com.huxq17.download.core.DownloadInfo

class DownloadEntry(
        var downloadInfo: DownloadInfo? = null,
        val entry: AudioEntry,
        val isLocale: Boolean = true
) {
    val status: AudioStatus
        get() {
            if (isLocale) return AudioLoaded
            val downloadInfo = downloadInfo ?: return AudioCloud
            return when (downloadInfo.status) {
                // Waiting or running downloads scale the percentage to a fraction, so 45 becomes
                // 0.45; other unfinished states fall back to cloud.
                DownloadInfo.Status.WAIT, DownloadInfo.Status.RUNNING ->
                    AudioLoading(downloadInfo.progress / 100F)
                DownloadInfo.Status.FINISHED -> AudioLoaded
                else -> AudioCloud
            }
        }

    fun url() = entry.url

    /**
     * Gives the file path only for a finished download, and null for no record or any other state.
     */
    fun downloaded() = downloadInfo?.let {
        when (it.status) {
            DownloadInfo.Status.FINISHED -> it.filePath
            else -> null
        }
    }

    fun playUrl() = downloaded() ?: url()
}
