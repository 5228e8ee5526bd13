package com.lordevio.ui.edit.player

import android.content.Context
import com.lordevio.ui.edit.player.property.TrackProperty

class TracksPlayer(val context: Context) {

    private var players: List<TrackPlayer> = emptyList()

    /**
     * Players are matched by track id. Unseen ids get new players, players whose ids are gone are
     * stopped, and the final list follows the order of tracks.
     */
    fun setTracks(tracks: List<TrackProperty>) {
        val players = mutableListOf<TrackPlayer>()

        tracks.forEach { track ->
            //если не добавляли плеер то добавляем нового
            var playerAdded = false
            this.players.forEach { if (it.track.id == track.id) playerAdded = true }
            if (!playerAdded) players += TrackPlayer(context, track)
        }

        this.players.forEach { player ->
            //если удаляли плеер то просто останавливаем если нет то подставляем в список новых плееров
            var containTrackInList = false
            tracks.forEach { if (it.id == player.track.id) containTrackInList = true }
            if (containTrackInList) {
                players += player
            } else {//если трек не содержится в списке треков то удаляем плеер
                player.stop()
            }
        }

        //упорядочиваем созданный список плееров как и треки
        this.players = tracks.mapNotNull { t -> players.firstOrNull { it.track.id == t.id } }

        //задаем каждому плееру в players громкость в соотвествии с tracks
        this.players.forEach { it.volume = it.track.volume }
    }

    /**
     * Zeroes every track. restoreMute and seek put back each track's own volume.
     */
    fun recordMute() {
        players.forEach { it.volume = 0f }
    }

    fun restoreMute() {
        players.forEach { it.volume = it.track.volume }
    }

    fun hasPlayers(): Boolean = players.isNotEmpty()

    fun play() {
        players.forEach(TrackPlayer::play)
    }

    fun stop() {
        players.forEach(TrackPlayer::stop)
    }

    fun seek(value: Float) {
        players.forEach { player ->
            player.volume = player.track.volume
            player.track.apply {
                if (value in start..end)
                    // Maps video progress onto the track. For example, with start 0.2, trackStart
                    // 0.1, scaleVideo 2 and value 0.4, the result is 0.1 + 0.2 / 2 = 0.2.
                    player.seek = (trackStart + (value - start) / scaleVideo)
                else //если время не в таймлайне то
                    player.seek =  trackStart
            }
        }
    }

    /**
     * Only the first player in list order whose range contains value may play, and only while the
     * video is playing and READY. Every other player is paused.
     */
    fun interval(value: Float, videoPlayer: VideoPlayer) {

        val isMovie = videoPlayer.playWhenReady && videoPlayer.state == BasePlayer.State.READY

        var waitPlayer: TrackPlayer? = null
        players.forEach { player ->
            val track = player.track
            val start = track.start
            val end = track.end
            if (value in start..end) {
                if (waitPlayer == null) waitPlayer = player
                else player.playWhenReady = false
            } else player.playWhenReady = false
        }

        waitPlayer?.playWhenReady = isMovie

        //вновь возвращаем громкость из mute если она была
        if (videoPlayer.mute) {
            // Mute works by switching volume between exactly 0 and 1. Any other level is left as
            // it is.
            if (videoPlayer.volume == 1f) videoPlayer.volume = 0f
        } else {
            if (videoPlayer.volume == 0f) videoPlayer.volume = 1f
        }
    }

    fun resume() {
        players.forEach(TrackPlayer::resume)
    }

    fun pause() {
        players.forEach(TrackPlayer::pause)
    }
}
