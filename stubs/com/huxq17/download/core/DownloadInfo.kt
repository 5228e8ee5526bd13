// Stand-in for Pump's DownloadInfo (downloader library, not served by the registry): a snapshot of one download's state.
package com.huxq17.download.core

/** [id] defaults to the url; [progress] is a percentage, 0 while the size is unknown. */
class DownloadInfo(
    val id: String,
    val url: String,
    val filePath: String,
    val status: Status,
    val progress: Int,
    val completedSize: Long,
    val contentLength: Long
) {
    enum class Status { STOPPED, WAIT, RUNNING, PAUSING, PAUSED, FINISHED, FAILED }

    override fun toString() = "DownloadInfo(id=$id, status=$status, progress=$progress, filePath=$filePath)"
}
