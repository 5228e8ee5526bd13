/*
 * Wraps an audio library entry with its optional download task and derives from them the URL to
 * play and the playback state. sourceUrl prefers the downloaded file path once the task reports
 * FINISHED, else the entry's own url. Because state is mutable, each getter reads the task's
 * status afresh on every access.
 */
package app.audio

import com.lordevio.ui.audio.library.entries.AudioEntry
import download.DownloadTaskInfo

class AudioSelection(
    var state: DownloadTaskInfo? = null,
    val entry: AudioEntry,
    val isAutoPlay: Boolean = true,
    var reward: String? = null,
) {
    val finishedUrl: String?
        get() {
            val currentState = state ?: return null
            // Any status other than FINISHED yields null, so sourceUrl falls back to the entry
            // url.
            return if (currentState.getInfo() == DownloadTaskInfo.DownloadStatus.FINISHED) {
                currentState.getFilePath()
            } else {
                null
            }
        }

    val entryUrl: String
        get() = entry.url

    val sourceUrl: String
        get() = finishedUrl ?: entryUrl

    val playbackState: AudioState
        get() {
            // isAutoPlay reports ready whatever the download state is.
            if (isAutoPlay) return AudioReady
            val currentState = state ?: return AudioIdle
            return when (currentState.getInfo()) {
                DownloadTaskInfo.DownloadStatus.WAIT,
                DownloadTaskInfo.DownloadStatus.RUNNING -> AudioLoading(currentState.getProgress() / 100f)
                DownloadTaskInfo.DownloadStatus.FINISHED -> AudioReady
                else -> AudioIdle
            }
        }
}
