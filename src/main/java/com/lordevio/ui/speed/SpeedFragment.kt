/*
 * Lets the user place slow and fast speed segments on a clip's timeline, preview them in the
 * player and pass the result on. An UndoManager owns the segment list. Seek view callbacks and the
 * add, clean, undo and redo buttons change it, and its propertiesRelay pushes each new list
 * through onHistoryChanged into both the seek view and the player. showPropertyBar switches the
 * bottom bar between an idle mode with add buttons and an edit mode with a speed picker bound to
 * the selected segment. onArgumentsRestored must assign undoManager before setupPlayer and
 * bindToolbarActions run. Applying passes through screenTracker's confirmation, then a quality
 * dialog when segments exist, and ends in applySpeedEdit.
 */
package com.lordevio.ui.speed

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.SeekListener
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.dialog.quality.QualityDialog
import com.lordevio.ui.dialog.quality.QualityDialog.QualityHost
import com.lordevio.ui.dialog.tutorial.SpeedTutorialDialog
import com.lordevio.ui.edit.player.SurfacePlayerView
import com.lordevio.ui.edit.player.property.PlaybackSpeed
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.UndoManager
import com.lordevio.ui.edit.widget.PreviewView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.speed.widget.SpeedSeekView
import com.lordevio.ui.speed.widget.picker.ValuesPickerView
import com.google.android.material.button.MaterialButton
import app.annotation.LayoutRes
import app.annotation.Screen
import com.lordevio.ui.base.BaseActivity
import editor.video.motion.fast.slow.R
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.isVisible
import com.lordevio.core.extensions.toast
import com.lordevio.core.extensions.vibrate
import com.lordevio.core.extensions.show
import app.editor.util.TimeFormatter
import app.logging2.FileLogger
import app.edit.player.VolumeHandler.VolumeListener
import edit.player.PropertyListener
import app.tutorial.TutorialArrowView
import kotlin.math.min

@Screen
@LayoutRes(layout = R.layout.v2_speed_fragment)
class SpeedFragment : MainBaseFragment(), VolumeListener, PropertyListener,
    QualityHost {

    /**
     * Holds the segment history. It is null until onArgumentsRestored restores it or creates an
     * empty one, so every !! on it depends on that call having run.
     */
    private var undoManager: UndoManager? = null
    private var menuItem: MenuItem? = null

    /**
     * Arrow overlay next to the cursor. It is non-null only while attached to the container, which
     * keeps removeTutorialHandles a no-op otherwise.
     */
    private var tutorialHandles: TutorialArrowView? = null

    override val screenName: String = "speed"

    override fun onArgumentsRestored(arguments: Bundle?) {
        super.onArgumentsRestored(arguments)

        // When a banner is due, the banner container is filled; otherwise the toolbar takes the
        // inset instead.
        if (App.settingsPrefs.shouldShowBanner()) loadBanner(
            bannerContainer = view?.findViewById<FrameLayout>(R.id.smartBannerContainer)!!,
        )
        else view?.findViewById<LazyToolbar>(R.id.toolbar)!!.setInset(true)

        // Restores the history stored by saveArguments, so segments and undo steps survive
        // recreation; a fresh start gets an empty manager.
        undoManager = arguments?.getParcelable<UndoManager>(ARG_UNDO_MANAGER) ?: UndoManager()

        // Null arguments mean a first open, so the TUTORIAL_HANDLES flag that
        // removeTutorialHandles marks is cleared.
        if (arguments == null) App.subscriptionPrefs.clearFlag(TUTORIAL_HANDLES)

        view?.findViewById<AppCompatTextView>(R.id.tutorialHint)!!.text =
            getString(R.string.tutorial_edit_speed) + "\n" + getString(R.string.tutorial_full_video)

        // setupPlayer and bindToolbarActions both dereference undoManager with !!, so they must
        // stay after its assignment above.
        setupPlayer()
        bindToolbarActions()
        // The apply button proceeds only through screenTracker's confirmation; if screenTracker is
        // null, the click does nothing.
        view?.findViewById<LazyToolbar>(R.id.toolbar)!!.findViewById<MaterialButton>(R.id.applyButton)!!
            .setOnClickListener {
                screenTracker?.withConfirmation {
                    onDoneClicked()
                }
            }
    }

    override fun onDestroyView() {
        // Releases the player before the superclass tears the view down.
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.release()
        super.onDestroyView()
    }

    override fun onPropertySelected(property: Property<*>) {
        super.onPropertySelected(property)
    }

    override fun onPause() {
        // While paused, the fragment stops receiving position callbacks and the player is
        // attached; onResume undoes both in reverse order.
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.positionController.removeListener(this)
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.attachPlayer()
        super.onPause()
    }

    override fun onPropertyMoved(property: Property<*>) {
        removeTutorialHandles()
        // Removes the arrow overlay, then hands the seek view's current list to the undo manager.
        undoManager?.applyProperties(view?.findViewById<SpeedSeekView>(R.id.seekView)!!.properties)
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.positionController.addListener(this)
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.detachPlayer()
    }

    override fun onPropertyResized(property: Property<*>) {
        // A resize is recorded the same way as a move, but leaves the arrow overlay in place.
        undoManager?.applyProperties(view?.findViewById<SpeedSeekView>(R.id.seekView)!!.properties)
    }

    override fun onVolumeChanged(volume: Float) {
        // Runs only during playback. It syncs the seek view and time label to the player position
        // and passes the received value to volumeController.applySpeed.
        if (!view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.isPlaying) return
        val playhead = view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.position
        view?.findViewById<SpeedSeekView>(R.id.seekView)!!.onPlaybackChange(playhead)
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.volumeController.applySpeed(volume)
        updateTimeLabel(playhead)

        if (!view?.findViewById<View>(R.id.playView).isVisible()) {
            removeTutorialHandles()
        }
    }

    /**
     * Inserts a segment of the given type and speed starting at player.volume, or returns false
     * with no change when there is no room. Callers shake, vibrate and toast on false.
     */
    fun addSpeedProperty(
        type: PlaybackSpeed,
        newSpeed: Float
    ): Boolean {
        // Without a properties view nothing can be placed, which is reported as a failure.
        val propertiesView = view?.findViewById<SpeedSeekView>(R.id.seekView)!!.propertiesView ?: return false
        // Re-registered on each add. When the view reports arrow coordinates, trim mode is turned
        // off and the overlay is shown, but only while the play view is visible.
        propertiesView.tutorialArrowListener = { x, y ->
            view?.findViewById<SpeedSeekView>(R.id.seekView)!!.propertiesView?.draw?.trimMode = false
            if (view?.findViewById<View>(R.id.playView).isVisible()) {
                showTutorialHandles(x, y)
            }
        }
        val properties = propertiesView.properties
        // gap is the default width of a new segment (4dp as a timeline fraction), and minOffset is
        // half the minimum segment width; positions are fractions with 1f as the end.
        val gap = propertiesView.dpToFraction(4f)
        val minOffset = propertiesView.minWidthFraction() / 2f
        var newStart = view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.volume
        var newEnd = 1f
        var gapStart = 0f
        // Finds the free interval around newStart: gapStart becomes the latest end before it and
        // newEnd the earliest start after it. A start inside any segment, ends inclusive, aborts.
        properties.forEach {
            if (newStart in it.start..it.end) return false
            if (it.end < newStart && gapStart < it.end) {
                gapStart = it.end
            }
            if (it.start > newStart && newEnd > it.start) {
                newEnd = it.start
            }
        }

        // Example with segments 0.1..0.3 and 0.6..0.8, newStart 0.45, gap 0.02 and minOffset 0.05:
        // gapStart is 0.3, newEnd is 0.6, and the result is 0.45..0.47. With newStart 0.58, only
        // 0.02 remains before 0.6, so the start is pulled back to 0.55.
        if (newEnd - gapStart < minOffset) return false
        // Pulling the start back never crosses gapStart, because the check above guarantees newEnd
        // minus gapStart is at least minOffset.
        if (newEnd - newStart < minOffset) newStart = newEnd - minOffset
        else newEnd = min(newStart + gap, newEnd)

        val property = SpeedProperty(type, newSpeed, newStart, newEnd)
        FileLogger.info("AddSpeed: $property")
        // The seek view is not updated here; its list is set only from propertiesRelay in
        // onHistoryChanged.
        undoManager?.addProperty(properties, property)
        return true
    }

    /**
     * Slow, Fast and the combined actions each pick a title, and other actions fall back to the
     * superclass; requires project to be set.
     */
    override val title: String get() = when (project!!.action) {
        Action.Slow -> getString(R.string.edit_speed_title_slow)
        Action.Fast -> getString(R.string.edit_speed_title_fast)
        Action.SlowFast, Action.StopMotion, Action.Merge -> getString(R.string.edit_speed_title_fast_slow)
        else -> super.title
    }

    override fun onPropertyRemoved(property: Property<*>) {
        // Removal is recorded through the undo manager together with the seek view's current list.
        undoManager?.removeProperty(view?.findViewById<SpeedSeekView>(R.id.seekView)!!.properties, property)
    }

    override fun onPropertyStarted(property: Property<*>) {
        removeTutorialHandles()
    }

    /**
     * Ending an interaction switches the bar: a SpeedProperty opens its picker, and anything else
     * returns to idle mode.
     */
    override fun onPropertyEnded(property: Property<*>) = showPropertyBar(property)

    /**
     * Switches the bottom bar between edit mode for a SpeedProperty and idle mode for null or any
     * other property; setupPlayer calls it with null for the initial state.
     */
    private fun showPropertyBar(property: Property<*>?) {
        // the view may already be destroyed
        if (view?.findViewById<SpeedSeekView>(R.id.seekView) == null) return
        // Edit mode hides the add buttons, hint and menu item, and turns the action text into an
        // accent Done. Tapping Done deactivates the seek view and restores the hint and menu item;
        // the add buttons return only when idle mode runs again.
        if (property is SpeedProperty) {
            view?.findViewById<View>(R.id.tutorialHint).gone()
            view?.findViewById<View>(R.id.fastButton).gone()
            view?.findViewById<View>(R.id.slowButton).gone()
            menuItem?.isVisible = false
            view?.findViewById<TextView>(R.id.actionText)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.accent))
            view?.findViewById<TextView>(R.id.actionText)!!.text = getString(R.string.edit_done)
            view?.findViewById<TextView>(R.id.actionText)!!.setOnClickListener {
                view?.findViewById<SpeedSeekView>(R.id.seekView)!!.deactivate()
                view?.findViewById<View>(R.id.tutorialHint).show()
                menuItem?.isVisible = true
            }

            // Slow uses slowPicker with SpeedValueListener, and any other value uses fastPicker
            // with PickerValueListener; the other picker is hidden. Both listeners write picker
            // values back into this property.
            if (property.value == PlaybackSpeed.Slow) {
                view?.findViewById<ValuesPickerView>(R.id.slowPicker)!!.valueListener = SpeedValueListener(property, this)
                view?.findViewById<ValuesPickerView>(R.id.slowPicker)!!.setValue(property.speed)
                view?.findViewById<View>(R.id.slowPicker).show()
                view?.findViewById<View>(R.id.fastPicker).gone()
            } else {
                view?.findViewById<View>(R.id.fastPicker).show()
                view?.findViewById<ValuesPickerView>(R.id.fastPicker)!!.setValue(property.speed)
                view?.findViewById<ValuesPickerView>(R.id.fastPicker)!!.valueListener = PickerValueListener(property, this)
                view?.findViewById<View>(R.id.slowPicker).gone()
            }
        } else {
            // The hint is shown only for a real property, so the initial null call leaves its
            // visibility as the layout set it.
            if (property != null) {
                view?.findViewById<View>(R.id.tutorialHint).show()
            }
            view?.findViewById<TextView>(R.id.actionText)!!
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.edit_speed_clear))
            view?.findViewById<TextView>(R.id.actionText)!!.text = getString(R.string.edit_speed_clean)
            // Clean hides the hint and arrow overlay, and clears the undo history only when the
            // seek view holds segments.
            view?.findViewById<TextView>(R.id.actionText)!!.setOnClickListener {
                removeTutorialHandles()
                view?.findViewById<View>(R.id.tutorialHint).gone()
                if (view?.findViewById<SpeedSeekView>(R.id.seekView)!!.properties.isNotEmpty()) {
                    undoManager?.clearHistory()
                }
            }
            menuItem?.isVisible = true

            // Both pickers are hidden and lose their listeners, so neither writes into the
            // property it was last bound to.
            view?.findViewById<View>(R.id.fastPicker).gone()
            view?.findViewById<ValuesPickerView>(R.id.fastPicker)!!.valueListener = null
            view?.findViewById<View>(R.id.slowPicker).gone()
            view?.findViewById<ValuesPickerView>(R.id.slowPicker)!!.valueListener = null

            // Slow shows only the slow button, Fast only the fast one, Merge, StopMotion and
            // SlowFast show both, and any other action shows none.
            when (project!!.action) {
                Action.Slow -> view?.findViewById<View>(R.id.slowButton).show()
                Action.Fast -> view?.findViewById<View>(R.id.fastButton).show()
                Action.Merge, Action.StopMotion, Action.SlowFast -> {
                    view?.findViewById<View>(R.id.fastButton).show()
                    view?.findViewById<View>(R.id.slowButton).show()
                }

                else -> Unit
            }
        }
    }

    /**
     * Wires the add, undo and redo controls. Every click runs through postDebouncedAction, and a
     * refused action shakes its button and vibrates.
     */
    private fun bindToolbarActions() {
        val slowShake = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        view?.findViewById<AppCompatTextView>(R.id.slowButton)!!.setOnClickListener {
            postDebouncedAction {
                // Slow segments get speed -2f and fast ones 2f. On failure the button shakes, the
                // device vibrates and an alert appears; the hint is shown either way.
                val changed = addSpeedProperty(PlaybackSpeed.Slow, -2f)
                if (!changed) {
                    view?.findViewById<AppCompatTextView>(R.id.slowButton)!!.startAnimation(slowShake)
                    context?.vibrate()
                    toast(R.string.edit_speed_alert)
                }
                view?.findViewById<View>(R.id.tutorialHint).show()
            }
        }

        val fastShake = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        view?.findViewById<AppCompatTextView>(R.id.fastButton)!!.setOnClickListener {
            postDebouncedAction {
                val changed = addSpeedProperty(PlaybackSpeed.Fast, 2f)
                if (!changed) {
                    view?.findViewById<AppCompatTextView>(R.id.fastButton)!!.startAnimation(fastShake)
                    context?.vibrate()
                    toast(R.string.edit_speed_alert)
                }
                view?.findViewById<View>(R.id.tutorialHint).show()
            }
        }

        // Undo and redo appear selected while the manager reports that step available; the
        // subscriptions are handed to addDisposable.
        addDisposable(undoManager!!.canRedoRelay.subscribe { canRedo ->
            view?.findViewById<AppCompatTextView>(R.id.redo)!!.isSelected = canRedo
        })
        addDisposable(undoManager!!.canUndoRelay.subscribe { canUndo ->
            view?.findViewById<AppCompatTextView>(R.id.undo)!!.isSelected = canUndo
        })

        val redoShake = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        view?.findViewById<AppCompatTextView>(R.id.redo)!!.setOnClickListener {
            postDebouncedAction {
                undoManager?.let {
                    if (it.canRedo()) it.redo()
                    else {
                        view?.findViewById<AppCompatTextView>(R.id.redo)!!.startAnimation(redoShake)
                        context?.vibrate()
                    }
                }
            }
        }

        val undoShake = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        view?.findViewById<AppCompatTextView>(R.id.undo)!!.setOnClickListener {
            postDebouncedAction {
                undoManager?.let {
                    // Undo also removes the arrow overlay; redo does not.
                    if (it.canUndo()) {
                        removeTutorialHandles()
                        it.undo()
                    } else {
                        view?.findViewById<AppCompatTextView>(R.id.undo)!!.startAnimation(undoShake)
                        context?.vibrate()
                    }
                }
            }
        }
    }

    /**
     * Requires project and its newest result (the processed clip, else the source) to be set. It
     * wires the player, seek bar, pickers and undo history, then forces the idle bar state.
     */
    private fun setupPlayer() {
        val source = project!!.composite!!
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.setSource(source)
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.playView = view?.findViewById<View>(R.id.playView)
        // Once the duration is known, both the position label and the total duration label are
        // refreshed.
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.durationListener = {
            updateTimeLabel(view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.position)
            view?.findViewById<TextView>(R.id.durationText)!!.text =
                TimeFormatter.formatDuration(view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.duration)
        }
        // The same source feeds both the player and the seek view's preview strip.
        view?.findViewById<SpeedSeekView>(R.id.seekView)!!
            .bindPreview(view?.findViewById<PreviewView>(R.id.preview)!!, source)
        // Starting a seek pauses playback, and ending one resumes nothing. Each seek step moves
        // the player, refreshes the time label and removes the arrow overlay.
        view?.findViewById<SpeedSeekView>(R.id.seekView)!!.seekListener = object : SeekListener {
            override fun onSeek(millis: Long) {
                removeTutorialHandles()
                view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.seekTo(millis)
                updateTimeLabel(millis)
            }

            override fun onStartSeek() {
                view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.pause()
            }

            override fun onEndSeek() = Unit
        }

        // Each history change goes through onHistoryChanged, the only place the seek view and
        // player receive the segment list.
        addDisposable(undoManager!!.propertiesRelay.subscribe(::onHistoryChanged))

        // Tapping an empty area of either picker leaves edit mode without Done and shows the menu
        // item again.
        view?.findViewById<ValuesPickerView>(R.id.slowPicker)!!.emptyTapListener = {
            view?.findViewById<SpeedSeekView>(R.id.seekView)!!.deactivate()
            menuItem?.isVisible = true
        }
        view?.findViewById<ValuesPickerView>(R.id.fastPicker)!!.emptyTapListener = {
            view?.findViewById<SpeedSeekView>(R.id.seekView)!!.deactivate()
            menuItem?.isVisible = true
        }

        // The badge is only ever shown here, never hidden.
        if (App.adStore.shouldShowAds()) {
            view?.findViewById<View>(R.id.badge).show()
        }

        // From here on, the fragment receives the seek view's move, resize, remove, start and end
        // callbacks.
        view?.findViewById<SpeedSeekView>(R.id.seekView)!!.changeListener = this

        // The tutorial dialog is shown before the bar is forced into idle mode with null.
        showTutorialIfNeeded()
        showPropertyBar(null)
    }

    private fun onHistoryChanged(steps: List<Property<*>>) {
        // The seek view and the player's volume controller get the same list, so the drawn
        // segments and the player's segments match.
        view?.findViewById<SpeedSeekView>(R.id.seekView)!!.setProperties(steps)
        view?.findViewById<SurfacePlayerView>(R.id.playerView)!!.player.volumeController.setProperties(steps)
    }

    private fun onDoneClicked() {
        confirmSpeedEdit()
    }

    override fun onQuality(quality: Quality, isSelected: Boolean) {
        Tracker.trackQuality(quality.name, isSelected)
        applySpeedEdit()
    }

    private fun applySpeedEdit() {
        // Does nothing once the view is gone.
        if (view?.findViewById<SpeedSeekView>(R.id.seekView) == null) return
        Tracker.trackSlowSpeedEffects(
            view?.findViewById<SpeedSeekView>(R.id.seekView)!!.properties as? List<SpeedProperty>
        )
        // screenTracker receives the final segment list; a null tracker drops it.
        screenTracker?.onSpeedEdited(this, view?.findViewById<SpeedSeekView>(R.id.seekView)!!.properties)
    }

    /**
     * With segments, quality is asked first and applySpeedEdit runs from onQuality; with none, the
     * edit is applied directly.
     */
    private fun confirmSpeedEdit() {
        if (view?.findViewById<SpeedSeekView>(R.id.seekView)!!.properties.isNotEmpty()) {
            QualityDialog.show(this)
        } else {
            applySpeedEdit()
        }
    }

    override fun saveArguments(arguments: Bundle) {
        super.saveArguments(arguments)
        // Nothing is stored if onArgumentsRestored never ran; otherwise the whole history is
        // parcelled under ARG_UNDO_MANAGER.
        if (undoManager == null) return
        arguments.putParcelable(ARG_UNDO_MANAGER, undoManager)
    }

    private fun showTutorialHandles(x: Float, y: Float) {
        // Creates a new overlay on each call. It spans the container width and wraps its height
        // (-1 and -2 are MATCH_PARENT and WRAP_CONTENT), and gets a generated id, which
        // ConstraintSet needs to constrain it.
        tutorialHandles = TutorialArrowView(requireActivity())
        view?.findViewById<ConstraintLayout>(R.id.container)!!.addView(tutorialHandles, -1, -2)
        tutorialHandles?.id = View.generateViewId()
        val bounds = ConstraintSet()
        // Cloned after addView so the set includes the new view; tying its top and bottom to the
        // cursor's centres it vertically on the cursor.
        bounds.clone(view?.findViewById<ConstraintLayout>(R.id.container))
        bounds.connect(tutorialHandles!!.id, ConstraintSet.TOP, R.id.cursor, ConstraintSet.TOP)
        bounds.connect(tutorialHandles!!.id, ConstraintSet.BOTTOM, R.id.cursor, ConstraintSet.BOTTOM)
        bounds.applyTo(view?.findViewById<ConstraintLayout>(R.id.container))
        tutorialHandles?.setArrowOffsets(x, y)
    }

    private fun showTutorialIfNeeded() {
        // The tutorial dialog needs a BaseActivity host, and is skipped under any other activity.
        if (activity is BaseActivity) {
            SpeedTutorialDialog.show(activity as BaseActivity, project!!.action)
        }
    }

    private fun removeTutorialHandles() {
        if (tutorialHandles == null) return
        view?.findViewById<ConstraintLayout>(R.id.container)!!.removeView(tutorialHandles)
        // Removing the overlay marks TUTORIAL_HANDLES as shown, and clearing the field makes later
        // calls no-ops.
        App.subscriptionPrefs.markShown(TUTORIAL_HANDLES)
        tutorialHandles = null
    }

    private fun updateTimeLabel(millis: Long) {
        // The position is shown with tenths, unlike the duration label, which uses formatDuration.
        view?.findViewById<TextView>(R.id.timeText)!!.text = TimeFormatter.formatDurationWithTenths(millis)
    }

    companion object {
        /**
         * Argument key for the parcelled undo history.
         */
        private const val ARG_UNDO_MANAGER = "undo_manager"
        /**
         * Flag marked when the overlay is removed and cleared on a first open.
         */
        private const val TUTORIAL_HANDLES = "tutorial_handles_tap"
    }
}
