package track

import com.lordevio.ui.edit.player.property.TrackProperty

/**
 * A track the user picked as music, as opposed to a voice-over recorded in the editor.
 */
val TrackProperty.isUserTrack: Boolean
    get() = !isRecord
