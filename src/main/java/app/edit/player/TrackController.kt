/*
 * Drives a set of TrackPlayer instances against a video timeline expressed as a position.
 * applyAtPosition lets the first track whose range covers the position play along with the video
 * and pauses the rest. It also applies fade-in and fade-out volume ramps and mutes the video while
 * it autoplays at normal speed. setTracks reconciles players with a new property list by
 * propertyId, reusing existing players.
 */
package app.edit.player

import android.content.Context
import com.lordevio.ui.edit.player.EPlayer
import com.lordevio.ui.edit.player.property.TrackProperty

class TrackController(private val context: Context) {

    private var tracks = listOf<TrackPlayer>()

    private var videoVolume: Float? = null

    fun applyAtPosition(position: Float, videoPlayer: SourcePlayer) {
        // Tracks follow the video only while it is requested to play and is READY.
        val autoplay = videoPlayer.isPlaying && videoPlayer.state == EPlayer.PlaybackState.READY
        var selectedTrack: TrackPlayer? = null
        tracks.forEachIndexed { index, player ->
            val track = player.trackProperty
            val volume = track.volume

            if (position in track.start..track.end) {
                val trackLen = track.end - track.start
                // Fade-in covers start to start + length*speed and fade-out covers voiceEnd to
                // end. For example, start 0, end 10 and speed 0.2 give voiceStart 2, and position
                // 1 then gives rate 0.5 and half volume.
                val voiceStart = track.start + trackLen * track.speed
                val voiceEnd = track.start + trackLen * track.pitch

                if (selectedTrack == null) {
                    selectedTrack = player
                } else {
                    player.setPlayWhenReady(false)
                }

                // When voiceStart equals start, no in-range position is below it, so the divisor
                // here is never zero; the same holds below when voiceEnd equals end.
                if (position < voiceStart) { // fade-in
                    val rate = (voiceStart - position) / (voiceStart - track.start)
                    player.setVolume(volume * (1F - rate))
                } else if (position > voiceEnd) { // fade-out
                    val rate = (position - voiceEnd) / (track.end - voiceEnd)
                    player.setVolume(volume * (1 - rate))
                } else {
                    player.setVolume(volume)
                }
            } else {
                player.setPlayWhenReady(false)
            }
        }
        selectedTrack?.setPlayWhenReady(autoplay)
        // The video is muted only when autoplaying at normal speed; its volume comes back once
        // autoplay ends.
        if (videoPlayer.isAutoPlay) {
            if (videoPlayer.playbackSpeed == 1f) {
                // The pre-mute volume is saved only once, so later calls while muted do not
                // overwrite it with 0.
                videoVolume = videoVolume ?: videoPlayer.exoPlayer.volume
                videoPlayer.setVolume(0f)
            }
        } else {
            videoVolume?.let { videoPlayer.setVolume(it) }
            videoVolume = null
        }
    }

    fun pauseAll() {
        tracks.forEach {
            it.pausePlayback()
        }
    }

    fun playAll() {
        tracks.forEach {
            it.play()
        }
    }

    fun resetVolumes() {
        tracks.forEach {
            it.setVolume(0F)
        }
    }

    fun restoreVolumes() {
        tracks.forEach {
            it.setVolume(it.trackProperty.volume)
        }
    }

    fun seekTracks(position: Float) {
        tracks.forEach {
            it.setVolume(it.trackProperty.volume)
            val track = it.trackProperty
            if (position in track.start..track.end)
                // The seek fraction is fadeOut plus the offset into the range divided by fadeIn;
                // seekTo clamps it to 0..1.
                it.seekTo(track.fadeOut + (position - track.start) / track.fadeIn)
            else
                it.seekTo(track.fadeOut)
        }
    }

    fun setTracks(data: List<TrackProperty>) {
        val existingPlayer = data.filterNot { track ->
            tracks.any { it.trackProperty.propertyId == track.propertyId }
        }.map {
            TrackPlayer(context, it)
        }

        val trackPlayers = tracks.filterTo(ArrayList()) { track ->
            data.any { it.propertyId == track.trackProperty.propertyId }.also {
                if (!it) track.prepare()
            }
        } + existingPlayer

        // The resulting order follows data, not the previous tracks list.
        tracks = data.mapNotNull { property ->
            trackPlayers.firstOrNull { it.trackProperty.propertyId == property.propertyId }
        }.toList()
        tracks.forEach { it.setVolume(it.trackProperty.volume) }
    }

    fun releaseAll() {
        tracks.forEach { it.prepare() }
    }

    val hasTracks get() = tracks.isNotEmpty()
}
