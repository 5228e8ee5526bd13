package com.lordevio.ui.audio.widget

import com.lordevio.ui.audio.LibraryAudioPlayer
import com.lordevio.ui.edit.player.PlayerStatus
import com.huxq17.download.core.DownloadInfo
import io.reactivex.Observable
import io.reactivex.internal.disposables.DisposableContainer

/**
 * Supplies track rows with a shared disposable container, the player status stream, download
 * updates and the player. The three nullable getters may give null.
 */
interface LibraryDelegate {

    fun dispose(): DisposableContainer

    fun status(): Observable<PlayerStatus<String>>?

    fun downloading(): Observable<DownloadInfo>?

    fun player(): LibraryAudioPlayer?

}
