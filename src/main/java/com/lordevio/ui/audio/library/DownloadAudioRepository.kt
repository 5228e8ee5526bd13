/*
 * Tracks Pump downloads bound to a fragment, recording active download ids in
 * DownloadAudioPreference and publishing every progress, success or failure through the
 * downloading subject. init must run before events flow, and stop and restart then act on the
 * stored ids.
 */
package com.lordevio.ui.audio.library

import androidx.fragment.app.Fragment
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadListener
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadAudioRepository @Inject constructor(private val storage: DownloadAudioPreference) {
    /**
     * A PublishSubject delivers only events emitted after subscription, so a late subscriber
     * misses earlier progress.
     */
    val downloading = PublishSubject.create<DownloadInfo>()!!
    private var listener: DownloadListener? = null

    fun init(fragment: Fragment) {
        listener = object : DownloadListener(fragment) {

            override fun onProgress(progress: Int) = with(downloadInfo) {
                // Paused or pausing downloads are dropped from the stored list, so
                // restartDownloading does not resubmit them; any other status re-adds the id.
                when (status) {
                    DownloadInfo.Status.PAUSING,
                    DownloadInfo.Status.PAUSED ->
                        storage.removeDownloading(id)
                    else -> storage.addDownloading(id)
                }
                downloading.onNext(this)
            }

            override fun onSuccess() {
                super.onSuccess()
                // Finished downloads leave the stored list whether they succeeded or failed.
                storage.removeDownloading(downloadInfo.id)
                downloading.onNext(downloadInfo)
            }

            override fun onFailed() {
                super.onFailed()
                storage.removeDownloading(downloadInfo.id)
                downloading.onNext(downloadInfo)
            }
        }
        listener?.enable()
    }

    fun stopDownloading() = storage.downloadingList.forEach { id ->
        Pump.stop(id)
    }

    fun restartDownloading() = storage.downloadingList.forEach { url ->
        Pump.newRequest(url).disableBreakPointDownload().submit()
    }

}
