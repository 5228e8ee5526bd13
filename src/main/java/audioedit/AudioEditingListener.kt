package audioedit

import com.lordevio.ui.edit.player.property.TrackProperty

/**
 * Receives the edits made in BottomAudioChangeView to one audio track.
 */
interface AudioEditingListener {

    /**
     * start and end are the track's range on the video; cutStart is where the used part of the
     * audio begins, as a fraction of the audio; fadeIn and fadeOut are the rise and fall bounds.
     */
    fun onTrackChanged(
        track: TrackProperty,
        start: Float,
        end: Float,
        cutStart: Float,
        volume: Float,
        fadeIn: Float,
        fadeOut: Float
    )

    fun onTrackDeleted(property: TrackProperty?)

    fun pausePlayer()
}
