package audio

import app.audio.AudioSelection
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.audio.library.entries.AudioEntry
import com.lordevio.ui.audio.library.entries.AudioLibrary
import download.DownloadTaskInfo
import pl.h_2
import pl.n_2

/**
 * Each AudioSelection's info comes from the download whose key equals the entry's url.
 */
class LibraryDownloadRepository(private val libraryApi: LibraryApi) : AudioSource {

    /**
     * Always true for this source.
     */
    override val isRestricted: Boolean
        get() = true

    override fun observeEntries(): n_2<List<AudioSelection>> = DownloadProvider.downloads()
        .h { mergeDownloads(it) }
        .N { getDownloadUrl(it) }
        .m(libraryTracks()) { mapInfo, entries -> wrapEntriesWithInfo(mapInfo, entries) }

    fun downloadCollections(): n_2<List<AudioCollection>> = observeEntries()
        .m(getLibrary()) { entries, library -> groupEntriesByPack(entries, library) }


    /**
     * libraryTracks and getLibrary each call fetchLibrary separately, so downloadCollections calls
     * it twice.
     */
    fun libraryTracks(): n_2<List<AudioEntry>> = libraryApi.fetchLibrary().e { extractTracks(it) }
    fun getLibrary(): n_2<AudioLibrary> = libraryApi.fetchLibrary()

    private fun extractTracks(library: AudioLibrary) = library.tracks

    /**
     * One AudioCollection per pack, in pack order; a pack with no matching entries still yields an
     * empty collection.
     */
    private fun groupEntriesByPack(entries: List<AudioSelection>, library: AudioLibrary): List<AudioCollection> {
        return library.packs.map { pack ->
            val selections = entries.filter { pack.tracks.contains(it.entry.id) }.toList()
            // This mutates shared selections, so an entry listed in several packs keeps the
            // titleKey of the last such pack.
            selections.forEach { it.reward = pack.titleKey }
            AudioCollection(pack.color, pack.id, pack.titleKey, selections)
        }
    }

    private fun mergeDownloads(downloadInfoList: List<DownloadTaskInfo>) = h_2.r(downloadInfoList)
    private fun getDownloadUrl(downloadInfo: DownloadTaskInfo) = downloadInfo.name
    private fun wrapEntriesWithInfo(mapInfo: Map<String, DownloadTaskInfo>, entries: List<AudioEntry>): List<AudioSelection> {
        // Entries with no download under their url get null info; every selection starts with
        // false.
        return entries.map { AudioSelection(mapInfo[it.url], it, false) }
    }
}
