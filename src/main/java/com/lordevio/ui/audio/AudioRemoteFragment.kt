/*
 * Lists remote audio collections in a RecyclerView and lets a tap play or pause a track on the
 * host activity's player. Loading starts once the view exists, and only after a storage permission
 * grant when the repository reports available. Each load moves the adapter from Loading to Search,
 * Empty or Error. The player and its status stream come from the host AudioLibraryActivity.
 */
package com.lordevio.ui.audio

import app.audio.ui.AudioAdapterCallbacks
import app.audio.ui.AudioAdapterDependencies
import app.audio.ui.AudioCollectionAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.annotation.LayoutRes
import app.annotation.Screen
import audio.LibraryDownloadRepository
import com.lordevio.ui.App
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.base.BaseFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import download.DownloadTaskInfo
import editor.video.motion.fast.slow.R
import javax.inject.Inject
import ui.adapter.StateAdapter
import app.audio.AudioSelection
import app.permissions.PermissionType
import app.edit.player.PlayerSource
import app.player.UrlSourceProvider
import app.util.ioToMain

@Screen
@LayoutRes(R.layout.fragment_audio_recycler)
class AudioRemoteFragment : BaseFragment() {

    @Inject
    lateinit var audioRepository: LibraryDownloadRepository

    var collections: List<AudioCollection>? = null
    lateinit var adapter: AudioCollectionAdapter
    var playbackController: AudioAdapterCallbacks? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated, because repository() reads the
        // lateinit audioRepository and would throw if it were still unset.
        App.component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val audioStore = libraryStore
        val errorState = searchQueries
        // Passed to the adapter as playbackState; it stays null unless the repository is
        // restricted.
        val audioPlayer = if (repository().isRestricted()) App.imageStore.downloadEvents else null
        adapter = AudioCollectionAdapter(AudioRemoteDependencies(audioStore, errorState, audioPlayer, disposables))
        adapter.retryAction = {
            runSafely { reload() }
        }
        if (repository().isAvailable()) {
            permissions.requestPermission(PermissionType.Storage) {
                // The grant callback can arrive after the fragment has lost its context, and
                // reload is then skipped.
                if (context != null) reload()
            }
        } else {
            reload()
        }
    }

    /**
     * Taps do nothing when the host is not an AudioLibraryActivity, since libraryStore is then
     * null.
     */
    private val entryClickListener = { track: AudioSelection ->
        val store = libraryStore
        if (store != null) {
            val currentUrl = store.source
            // The tapped track is the one the player already holds
            val hasBeenLoaded = currentUrl != null &&
                    ((currentUrl == track.entryUrl) || (currentUrl == track.finishedUrl))
            // Only a playing track whose URL matches is paused. A paused match, or any other
            // track, is shown through playbackController and loaded again from its sourceUrl.
            if (store.isPlaying && hasBeenLoaded) {
                playbackController?.onHide()
                store.pausePlayback()
            } else {
                playbackController?.onShow(track) { adapter.notifyDataSetChanged() }
                store.loadUrl(track.sourceUrl)
            }
        }
    }

    private class AudioRemoteDependencies(
        override val audioStore: UrlSourceProvider?,
        override val errorState: Observable<PlayerSource<String>>?,
        override val playbackState: Observable<DownloadTaskInfo>?,
        override val audioPlayer: CompositeDisposable
    ) : AudioAdapterDependencies

    private fun reload() {
        // Loading is set first, and the layout manager and adapter are attached again on every
        // call, so each retry installs a new LinearLayoutManager.
        adapter.state = StateAdapter.State.Loading
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        addDisposable(
            repository().downloadCollections().ioToMain()
                .subscribe(::onCollectionsLoaded, ::showError)
        )
    }

    private fun onCollectionsLoaded(collections: List<AudioCollection>?) {
        // Only null counts as empty: an empty non-null list still goes through showCollections
        // with zero items.
        if (collections != null) {
            // Posting to the RecyclerView defers the adapter update to the view's message queue.
            view!!.findViewById<RecyclerView>(R.id.recyclerView).post { showCollections(collections) }
        } else {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).post(::showEmpty)
        }
    }

    private fun showCollections(collections: List<AudioCollection>) {
        this.collections = collections
        adapter.setItems(collections)
        adapter.state = StateAdapter.State.Search
        // The click listener is set only here, so tracks cannot be tapped until the first
        // successful load.
        adapter.trackClickListener = entryClickListener
        if (repository().isRestricted()) {
            App.imageStore.resumeDownloads()
        }
    }

    private fun showEmpty() {
        adapter.state = StateAdapter.State.Empty
    }

    private fun showError(e: Throwable) {
        e.printStackTrace()
        adapter.state = StateAdapter.State.Error
    }

    /**
     * Both accessors return null when the host activity is not an AudioLibraryActivity, and the
     * adapter then gets null player and status dependencies.
     */
    val libraryStore: UrlSourceProvider?
        get() = (activity as? AudioLibraryActivity)?.player

    val searchQueries: Observable<PlayerSource<String>>?
        get() = (activity as? AudioLibraryActivity)?.statusPlayer

    fun repository(): LibraryDownloadRepository = audioRepository
}
