/*
 * Shows the source video in a player for trimming. When Next is pressed, it routes onward
 * according to the effect and to whether the trim was skipped. Slow and fast go to the editor,
 * other effects go to processing, and an actual trim goes to cut processing with the chosen start
 * and end. Both info and its source are dereferenced with !!, so arriving without them throws.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.router.EditingData
import editor.video.motion.fast.slow.view.widget.EditorPlayerView

@Back
@Layout(layout = R.layout.fragment_edit)
@Title(title = R.string.title_trim)
class CutFragment : BaseEditFragment {
    private val TAG = javaClass.simpleName

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSystemBarColor(android.R.color.black)
        Log.d(TAG, info!!.source!!.toString())
        // The player is given the source first and then marked with the Cut action. Each call
        // looks the view up again by id.
        requireView().findViewById<EditorPlayerView>(R.id.player).setUri(info!!.source!!)
        requireView().findViewById<EditorPlayerView>(R.id.player).action = ActionType.Cut
        App.appComponent.pushManager().initStart()
        showTutorial("trim")
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_next ->
                when (info!!.effect) {
                    ActionType.Slow,
                    ActionType.Fast -> onNextSpeed()
                    else -> onNextOther()
                }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onNextSpeed() {
        // If the player reports the trim as skipped, the clip goes on unchanged. Otherwise it is
        // cut first.
        if (requireView().findViewById<EditorPlayerView>(R.id.player).isSkipTrim) {
            nextSkipTrimForSpeed()
        } else {
            nextCut()
        }
    }

    private fun onNextOther() {
        if (requireView().findViewById<EditorPlayerView>(R.id.player).isSkipTrim) {
            nextSkipTrimForOther()
        } else {
            nextCut()
        }
    }

    private fun nextSkipTrimForSpeed() {
        // The false flag records that no trim was made, together with the player's reported
        // duration.
        Tracker.trim(false, requireView().findViewById<EditorPlayerView>(R.id.player).player.status.duration)
        if (router != null) {
            // copy with the same source yields data equal to info, so the editor gets the
            // untouched clip.
            router?.openEdit(info!!.copy(source = info!!.source), true)
        }
    }

    private fun nextSkipTrimForOther() {
        Tracker.trim(false, requireView().findViewById<EditorPlayerView>(R.id.player).player.status.duration)
        if (router != null) {
            // Effects other than Slow and Fast go straight to processing when nothing was trimmed.
            router?.openProcessing(info!!.copy(source = info!!.source), true)
        }
    }

    private fun nextCut() {
        // The duration logged here comes from the player status, not from the selected start and
        // end range.
        Tracker.trim(true, requireView().findViewById<EditorPlayerView>(R.id.player).player.status.duration)
        if (router != null) {
            // Start and end are read from the player at the moment Next is pressed. Cut processing
            // later routes on by the original effect.
            router?.openCutProcessing(info!!.copy(
                    source = info!!.source,
                    start = requireView().findViewById<EditorPlayerView>(R.id.player).startPosition,
                    end = requireView().findViewById<EditorPlayerView>(R.id.player).endPosition
            ), true)
        }
    }
}
