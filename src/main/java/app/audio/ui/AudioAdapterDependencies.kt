package app.audio.ui

import app.edit.player.PlayerSource
import app.player.UrlSourceProvider
import download.DownloadTaskInfo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Shared services that each adapter hands to its item views through setDelegate.
 * audioPlayer holds the item views' subscriptions to the two streams.
 */
interface AudioAdapterDependencies {
    val audioStore: UrlSourceProvider?
    val audioPlayer: CompositeDisposable
    val playbackState: Observable<DownloadTaskInfo>?
    val errorState: Observable<PlayerSource<String>>?
}
