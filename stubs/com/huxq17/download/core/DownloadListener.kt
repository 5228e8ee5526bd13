// Stand-in for Pump's DownloadListener (downloader library, not served by the registry): receives every download's updates on the main thread while enabled.
package com.huxq17.download.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.huxq17.download.DownloadProvider
import com.huxq17.download.Pump

open class DownloadListener() {

    /** The download the current callback is about. */
    lateinit var downloadInfo: DownloadInfo
        internal set

    /** Bound to [fragment]: disabled when the fragment is destroyed. */
    constructor(fragment: Fragment) : this() {
        if (!DownloadProvider.isContextSet) {
            fragment.context?.let { DownloadProvider.context = it.applicationContext }
        }
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) disable()
        })
    }

    fun enable() = Pump.addListener(this)

    fun disable() = Pump.removeListener(this)

    /** Only downloads this returns true for reach the callbacks. */
    open fun filter(downloadInfo: DownloadInfo): Boolean = true

    /** Progress in percent, and every status change that is neither success nor failure. */
    open fun onProgress(progress: Int) {}

    open fun onSuccess() {}

    open fun onFailed() {}

    internal fun dispatch(info: DownloadInfo) {
        if (!filter(info)) return
        downloadInfo = info
        when (info.status) {
            DownloadInfo.Status.FINISHED -> onSuccess()
            DownloadInfo.Status.FAILED -> onFailed()
            else -> onProgress(info.progress)
        }
    }
}
