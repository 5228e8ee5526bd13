/*
 * Plays media given by a url string on top of BasePlayer and republishes its state as PlayerSource
 * snapshots through an Observable. loadUrl stores the url and starts playback, and
 * createMediaSource turns the stored url into an ExoPlayer MediaSource.
 */
package app.player

import android.content.Context
import android.net.Uri
import app.editor.util.CrashReporter
import app.edit.player.BasePlayer
import app.edit.player.MediaSourceBuilder
import app.edit.player.PlayerSource
import app.edit.player.VolumeHandler
import com.lordevio.ui.edit.player.SourcePlayer.PlaybackListener
import com.lordevio.ui.edit.player.SourcePlayer.PlaybackState
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Observable

/**
 * Player for media given by a [String] url.
 */
class UrlSourceProvider(context: Context) : BasePlayer<String>(context) {

    private val stateHolder = VolumeHandler(this)

    fun createUpdates(): Observable<PlayerSource<String>> =
        Observable.create { emitter ->
            val listener = object : PlaybackListener<String> {
                override fun onStateChanged(state: PlaybackState, url: String?, playing: Boolean) {
                    emitter.onNext(asPlayerSource())
                }

                override fun onError(e: Exception?) {
                    // An error still emits a snapshot, so subscribers see the current state, and
                    // the exception is recorded only when it is not null.
                    emitter.onNext(asPlayerSource())
                    e?.let(CrashReporter::recordException)
                }
            }
            addListener(listener)
            // Each subscription registers its own listener, and disposing that subscription
            // removes it, so listeners do not pile up on the player.
            emitter.setCancellable { removeListener(listener) }
        }

    fun getStateHolder(): VolumeHandler = stateHolder

    fun loadUrl(url: String) {
        setMedia(url)
        play()
    }

    override fun createMediaSource(): MediaSource? {
        // Returns null while no url is set; otherwise the url is parsed into a Uri for the
        // builder.
        return source?.let {
            MediaSourceBuilder(
                context = context,
                userAgent = appName,
                bandwidthMeter = bandwidthMeter,
                uri = Uri.parse(it)
            ).createMediaSource2()
        }
    }

}
