package app.audio.ui

import app.edit.player.PlayerSource
import app.player.UrlSourceProvider
import download.DownloadTaskInfo
import playback.AudioPlayer
import stream.DataStream

/**
 * Shared services that each adapter hands to its item views through setDelegate.
 */
interface AudioAdapterDependencies {
    val audioStore: UrlSourceProvider
    val audioPlayer: AudioPlayer
    val playbackState: DataStream<DownloadTaskInfo>
    val errorState: DataStream<PlayerSource<String>>
}
