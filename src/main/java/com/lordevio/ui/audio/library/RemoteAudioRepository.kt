/*
 * Reports that remote audio needs downloading and lists audio entries from the library API. It
 * pairs each entry with its download record, if one exists, from the downloader's stored list.
 */
package com.lordevio.ui.audio.library

import com.lordevio.ui.audio.library.entries.AudioEntry
import com.lordevio.ui.audio.library.entries.DownloadEntry
import com.huxq17.download.core.DownloadInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RemoteAudioRepository @Inject constructor(
        private val libraryApi: LibraryApi
) : AudioRepository {

    override fun isNeedDownloading() = true

    override fun entries(): Single<List<AudioEntry>> = libraryApi.list()

    /**
     * Flattens all stored downloads into a map keyed by id, then zips it with a fresh entries()
     * call and looks each entry up by its url. A missing key gives a null downloadInfo, and
     * isLocale is false, so the status comes from the download.
     */
    override fun downloadEntries() = RxPump.getAllDownloadList()
            .concatMap { Observable.fromIterable(it) }
            .toMap { it.id }
            .zipWith(entries(), BiFunction<MutableMap<String, DownloadInfo>, MutableList<AudioEntry>, List<DownloadEntry>> { mapInfo, entries ->
                entries.map { DownloadEntry(mapInfo[it.url], it, false) }
            })
}
