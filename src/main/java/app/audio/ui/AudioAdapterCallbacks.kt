/*
 * Receives requests to show an audio selection, with an optional follow-up action, or to hide it.
 */
package app.audio.ui

import app.audio.AudioSelection

interface AudioAdapterCallbacks {
    fun onShow(selection: AudioSelection, action: () -> Unit = {})
    fun onHide()

}
