/*
 * Pairs every track in the fetched audio library with its download task, matched where the task
 * name equals the track's url, and can group those pairs into one collection per library pack.
 * Tasks are flattened into a name-keyed map and zipped with the track list, so nothing is emitted
 * until both sources succeed.
 */
package audio

import app.audio.AudioSelection
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.audio.library.entries.AudioEntry
import com.lordevio.ui.audio.library.entries.AudioLibrary
import download.DownloadTaskInfo
import downloader.DownloadManager
import io.reactivex.Observable
import io.reactivex.Single

class LibraryDownloadRepository(private val libraryApi: LibraryApi) : AudioSource {

    override fun isRestricted(): Boolean = true

    override fun observeEntries(): Single<List<AudioSelection>> = DownloadManager.downloads()
        .flatMapObservable { mergeDownloads(it) }
        .toMap { getDownloadUrl(it) }
        .zipWith(libraryTracks()) { mapInfo, entries -> wrapEntriesWithInfo(mapInfo, entries) }

    /**
     * fetchLibrary is called twice here, once inside observeEntries for the tracks and once for
     * the packs.
     */
    fun downloadCollections(): Single<List<AudioCollection>> = observeEntries()
        .zipWith(getLibrary()) { entries, library -> groupEntriesByPack(entries, library) }


    fun libraryTracks(): Single<List<AudioEntry>> = libraryApi.fetchLibrary().map { extractTracks(it) }
    fun getLibrary(): Single<AudioLibrary> = libraryApi.fetchLibrary()

    private fun extractTracks(library: AudioLibrary) = library.tracks

    private fun groupEntriesByPack(entries: List<AudioSelection>, library: AudioLibrary): List<AudioCollection> {
        return library.packs.map { pack ->
            val selections = entries.filter { pack.tracks.contains(it.entry.id) }.toList()
            // Sets reward on the shared selection objects, so a track listed in several packs
            // appears in each collection and keeps the last pack's titleKey.
            selections.forEach { it.reward = pack.titleKey }
            AudioCollection(pack.color, pack.id, pack.titleKey, ArrayList(selections))
        }
    }

    private fun mergeDownloads(downloadInfoList: List<DownloadTaskInfo>) = Observable.fromIterable(downloadInfoList)
    private fun getDownloadUrl(downloadInfo: DownloadTaskInfo) = downloadInfo.name
    private fun wrapEntriesWithInfo(mapInfo: Map<String, DownloadTaskInfo>, entries: List<AudioEntry>): List<AudioSelection> {
        // A track with no matching task gets null info.
        return entries.map { AudioSelection(mapInfo[it.url], it, false) }
    }
}
