/*
 * Handles the make-more click: records a new-track event, then sends a back press to the
 * fragment's activity if it is attached.
 */
package editor.video.motion.fast.slow.view.fragment

import editor.video.motion.fast.slow.core.analytics.Tracker

internal class MakeMoreAction(private val click: MakeMoreClick) : () -> Unit {

    override fun invoke() {
        newTrack(click)
    }

    private fun newTrack(click: MakeMoreClick) {
        Tracker.new_()
        click.fragment.activity?.onBackPressed()
    }
}
