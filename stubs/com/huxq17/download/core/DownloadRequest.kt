// Stand-in for Pump's download request builder (downloader library, not served by the registry).
package com.huxq17.download.core

import com.huxq17.download.Pump

class DownloadRequest internal constructor(val url: String, val filePath: String?) {
    val id: String get() = url
    var isBreakPointDownload: Boolean = true
        private set

    /** Always downloads from the first byte instead of resuming a partial file. */
    fun disableBreakPointDownload(): DownloadRequest = apply { isBreakPointDownload = false }

    fun submit() = Pump.submit(this)
}
