/*
 * Plays audio identified by URL strings on top of SimplePlayer. play(url) stores the URL as source
 * and starts playback, which builds a media source from it, and createStatusObserver reports the
 * player's status on each state change or error.
 */
package com.lordevio.ui.audio

import android.content.Context
import android.net.Uri
import com.crashlytics.android.Crashlytics
import com.lordevio.ui.edit.player.BasePlayer
import com.lordevio.ui.edit.player.ImplMediaSourceFactory
import com.lordevio.ui.edit.player.PlayerStatus
import com.lordevio.ui.edit.player.SimplePlayer
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Observable

class LibraryAudioPlayer(context: Context) : SimplePlayer<String>(context) {

    /**
     * Yields null while source is unset, so a media source is built only after a URL has been
     * assigned.
     */
    override fun createFactory(): MediaSource? = source?.let {
        ImplMediaSourceFactory(context, agent, bandwidthMeter, Uri.parse(it)).createMediaSource()
    }

    fun createStatusObserver(): Observable<PlayerStatus<String>> = Observable.create { emitter ->
        val listener = object : BasePlayer.Listener<String> {
            override fun onStateChanged(state: BasePlayer.State, track: String?, playWhenReady: Boolean) {
                emitter.onNext(status)
            }

            override fun onError(e: Exception?) {
                emitter.onNext(status)
                if (e != null) Crashlytics.logException(e)
            }
        }
        addListener(listener)
        // Disposing the subscription detaches the listener, so the player stops pushing status to
        // that emitter.
        emitter.setCancellable { removeListener(listener) }
    }

    fun play(url: String) {
        source = url
        play()
    }
}
