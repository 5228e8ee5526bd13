/*
 * Drives a video collage editor screen. A CollageState is taken from the saved instance, the
 * project or a fresh default, then bound to the CollageView, the bottom panel, the toolbar and the
 * edit buttons, and written back when arguments are saved. Every view property runs findViewById
 * on the current view, so each is null without a view, and the many !! calls assume a live view.
 * Any change to the cell list goes through applyModelsAndGrid, which rebuilds the grid choices for
 * the new count. Finishing runs Next, then an ad, then the premium check, then
 * ApplyBackgroundAction; a background picked in the premium dialog instead opens the subscription
 * screen through SelectBackgroundAction.
 */
package com.lordevio.ui.collage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import app.annotation.LayoutRes
import app.annotation.Screen
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.collage.enums.TutorialMode as CollageTutorialType
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.CollageBottomPanel
import com.lordevio.ui.collage.widget.CollageLayoutChooser
import com.lordevio.ui.collage.widget.CollageTileCheckbox
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.collage.widget.preview.CollageView
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.dialog.collage.CollagePremiumDialog
import com.lordevio.ui.gallery.GalleryActivity
import com.lordevio.ui.gallery.entity.CheckboxMode
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.main.MainBaseFragment
import com.google.android.material.button.MaterialButton
import editor.video.motion.fast.slow.R
import collage.CollageProvider
import insets.InsetsHelper
import collage4.CollageListener
import app.navigation.BackPressListener
import ui.collage.CollageTutorialBubble
import app.util.ViewUtils

@Screen
@LayoutRes(layout = R.layout.fragment_collage)
class CollageVideoFragment : MainBaseFragment(), CollageListener,
    CollagePremiumDialog.BackgroundListener, BackPressListener {

    companion object

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, as the Activity Result API requires before the fragment starts; picked items
     * are wrapped as CellModels and appended.
     */
    private val galleryLauncher: ActivityResultLauncher<Intent> =
        GalleryActivity.registerForResult(this) { result ->
            appendModels(result.map {
                CellModel(item = it)
            })
        }

    private fun onAddPhotoClicked() {
        // The gallery allows only the remaining slots up to nine cells: with 6 cells in the
        // collage, max is 9 - 6 = 3.
        router?.runAfterAd {
            galleryLauncher.launch(
                GalleryActivity.createIntent(
                    requireActivity(),
                    mode = CheckboxMode.Number,
                    max = 9 - collage!!.getModelCount()
                )
            )
        }
    }

    private fun onPanelButtonOneClicked(view: View) {
        Tracker.trackCollageOptions(view)
        panel!!.setupPanel()
    }

    private fun onPanelButtonTwoClicked(view: View) {
        Tracker.trackCollageOptions(view)
        panel!!.showLayoutChooser()
    }

    private fun onPanelButtonThreeClicked(view: View) {
        Tracker.trackCollageOptions(view)
        panel!!.onInitialized()
    }

    private fun onEditClicked() {
        collage!!.isEditing = true
        updateEditMode()
    }

    private fun onNextClicked() {
        Tracker.trackCollageDone()
        router?.runAfterAd {
            // Nothing is applied unless the collage reports cells for its models; the ad runs
            // either way.
            if (collage!!.hasCellsForModels()) {
                applyWithPremiumCheck(ApplyBackgroundAction(this))
            }
        }
    }

    // Without a purchase, a premium background opens the premium dialog instead of the action.
    private fun applyWithPremiumCheck(action: (() -> Unit)? = null) {
        // A purchase skips the background check entirely; when action is null, as from the panel's
        // close listener, only the dialog can result.
        if (App.adStore.hasPurchase()) {
            action?.invoke()
        } else if (collage!!.collageBackground.isDark()) {
            showPremiumDialog(collage!!.collageBackground)
        } else {
            action?.invoke()
        }
    }

    private fun exitEditing() {
        collage!!.isEditing = false
        updateEditMode()
    }

    private fun updateEditMode() {
        // The state is read back from the collage, so callers must set collage.isEditing before
        // calling this.
        val isEditing = isEditing
        lazyToolbar!!.findViewById<LinearLayout>(R.id.actions)!!.visibility =
            if (!isEditing) View.VISIBLE else View.GONE
        updateActionsVisibility()
        if (isEditing) {
            panel!!.collapse()
            ViewUtils.hide(buttonOne)
            ViewUtils.hide(buttonTwo)
            ViewUtils.show(onAddPhotoButton)
            ViewUtils.show(onExitEdit)
            showSwapTutorial()
        } else {
            ViewUtils.show(buttonTwo)
            ViewUtils.show(buttonOne)
            ViewUtils.hide(onAddPhotoButton)
            ViewUtils.hide(onExitEdit)
            showZoomTutorial()
        }
        // Runs last because the checkbox's visibility depends on the edit state set above.
        updateCheckboxVisibility()
    }

    override fun screenName() = "collage bg selector"

    private val isEditing: Boolean
        get() = collage?.isEditing == true

    private val collage: CollageView?
        get() = view?.findViewById(R.id.collage)
    private val checkbox: CollageTileCheckbox?
        get() = view?.findViewById(R.id.loopCheckbox)
    private val panel: CollageBottomPanel?
        get() = view?.findViewById(R.id.panel)
    private val onAddPhotoButton: MaterialButton?
        get() = view?.findViewById(R.id.onAddPhotoButton)
    private val onExitEdit: MaterialButton?
        get() = view?.findViewById(R.id.onExitEdit)
    private val buttonOne: TextView?
        get() = view?.findViewById(R.id.buttonOne)
    private val buttonTwo: TextView?
        get() = view?.findViewById(R.id.buttonTwo)
    private val buttonThree: TextView?
        get() = view?.findViewById(R.id.buttonThree)
    private val layout: ConstraintLayout?
        get() = view?.findViewById(R.id.layout)
    private val lazyToolbar: LazyToolbar?
        get() = view?.findViewById(R.id.toolbar)
    private val smartBannerContainer: FrameLayout?
        get() = view?.findViewById(R.id.smartBannerContainer)

    /**
     * Assigned in onArgumentsRestored; applyModelsAndGrid reads it, so any model change before
     * that point would fail as uninitialized.
     */
    private lateinit var gridProvider: CollageProvider

    override fun saveArguments(outState: Bundle) {
        super.saveArguments(outState)
        // Nothing is saved without a view; the key must match the one read in onArgumentsRestored.
        val state = collage?.state ?: return
        outState.putParcelable("state_collage", state)
    }

    override fun onArgumentsRestored(savedState: Bundle?) {
        super.onArgumentsRestored(savedState)
        // Created before bindState, because bindState reaches applyModelsAndGrid, which needs the
        // provider.
        gridProvider = CollageProvider(requireContext())
        App.pushManager.initStart()
        if (App.settingsPrefs.isSmartBannerEnabled) {
            loadBanner(smartBannerContainer!!)
        } else {
            InsetsHelper.applyInsets(lazyToolbar!!)
        }

        // Precedence is saved instance state first, then the project's collage state, then a new
        // default state.
        var state = savedState?.getParcelable<CollageState>("state_collage")
        if (state == null) {
            state = project?.collageState
            if (state == null)
                state = CollageState()
        }
        bindState(state)

        // Closing the panel runs the premium check with no action: without a purchase and with a
        // dark background the premium dialog opens; otherwise nothing is applied.
        panel!!.closeListener = {
            applyWithPremiumCheck()
            updateActionsVisibility()
        }
        panel!!.openListener = { updateActionsVisibility() }
        buttonOne!!.setOnClickListener { onPanelButtonOneClicked(it) }
        buttonTwo!!.setOnClickListener { onPanelButtonTwoClicked(it) }
        buttonThree!!.setOnClickListener { onPanelButtonThreeClicked(it) }
        showZoomTutorial()
        lazyToolbar!!.findViewById<CircleActionButton>(R.id.onEditClick)!!
            .setOnClickListener { onEditClicked() }
        lazyToolbar!!.findViewById<MaterialButton>(R.id.onNextClick)!!.setOnClickListener { onNextClicked() }
        // This replaces the visibility that bindState's updateEditMode set, judging by edit state
        // alone and not by the panel's expansion.
        lazyToolbar!!.findViewById<LinearLayout>(R.id.actions)!!.visibility =
            if (!collage!!.isEditing) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        collage!!.play()
    }

    override fun onPause() {
        super.onPause()
        collage!!.pause()
    }

    override fun onResume() {
        super.onResume()
        collage!!.stop()
    }

    override fun setBorderWidth(width: Float) {
        // The panel's border width is stored as the collage's radius, the value bindState restores
        // from state.radius and hands back to the panel.
        collage!!.radius = width
    }

    // The panel hands on a colour, an image or a gradient; it becomes the new background.
    override fun onItemChanged(item: Any) {
        // A new CollageBackground is built on each change instead of editing the current one.
        collage!!.collageBackground = CollageBackground().apply { background = item }
    }

    private fun showPremiumDialog(background: CollageBackground) {
        CollagePremiumDialog.show(this, background)
    }

    override fun onBackgroundSelected(collageBackground: CollageBackground) {
        // The ad runs first; the action then opens the subscription screen for the chosen
        // background.
        router?.runAfterAd(SelectBackgroundAction(collageBackground, this))
    }

    override fun setCornerRadius(raius: Float) {
        collage!!.distance = raius
    }

    override fun setGrid2(layout: Grid) {
        collage!!.grid = layout
    }

    private fun appendModels(list: List<CellModel>) {
        // Nothing is appended when the collage has no model list; the null grid means the first
        // grid for the new count is chosen.
        val models = collage!!.models ?: return
        applyModelsAndGrid(models + list, null)
    }

    private fun removeCell(model: CellModel) {
        val models = collage!!.models ?: return
        // Minus removes only the first element equal to model.
        val newModels = models - model
        // Removing the last cell leaves the screen through the router rather than showing an empty
        // collage.
        if (newModels.isEmpty()) {
            postDebouncedAction {
                router?.onFragmentBack(this@CollageVideoFragment)
            }
        } else {
            collage!!.removeCell(model)
            applyModelsAndGrid(newModels, null)
        }
    }

    private fun applyModelsAndGrid(
        list: List<CellModel>,
        grid: Grid?
    ) {
        // Index 0 is read below, so the provider must return at least one grid for this count.
        val grids = gridProvider.gridsFor(list.size)
        panel!!.findViewById<CollageLayoutChooser>(R.id.layoutChooser).setupLayouts(grids)

        // A given grid is kept only when its cell count matches: with 3 models, a saved 2-cell
        // grid falls back to grids[0] for 3 cells, while a 3-cell grid is kept.
        collage!!.grid = when {
            grid == null -> grids[0]
            grid.cells.size != list.size -> grids[0]
            else -> grid
        }
        collage!!.models = list
        // Matches the nine-cell cap used for the gallery limit.
        onAddPhotoButton!!.isEnabled = list.size != 9
        updateCheckboxVisibility()
    }

    private fun updateActionsVisibility() {
        // Actions show only when not editing and the panel is collapsed; the non-short-circuit and
        // evaluates both sides, so both views must exist.
        val secondActionsVisible = !collage!!.isEditing and !panel!!.isExpanded
        lazyToolbar!!.findViewById<LinearLayout>(R.id.actions)!!.visibility =
            if (secondActionsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Order matters: the loop flag follows the checkbox seeded from state, radius and distance are
     * set before the panel reads them back, and updateEditMode runs after the models so the
     * checkbox sees them.
     */
    private fun bindState(state: CollageState) {
        panel!!.panelListener = this
        checkbox!!.isChecked = state.isLoop
        checkbox!!.onCheckedListener = { newState ->
            collage!!.loop = newState
        }
        collage!!.loop = checkbox!!.isChecked
        collage!!.radius = state.radius
        collage!!.distance = state.distance
        collage!!.collageBackground = state.background
        applyModelsAndGrid(state.models, state.grid)

        panel!!.setRadiusCollage(collage!!.radius)
        panel!!.setDistanceCollage(collage!!.distance)
        onAddPhotoButton!!.isEnabled = collage!!.getModelCount() != 9
        onAddPhotoButton!!.setOnClickListener { onAddPhotoClicked() }
        onExitEdit!!.setOnClickListener { exitEditing() }
        updateEditMode()
        // A cell's own close control removes that cell, possibly leaving the screen when none
        // remain.
        collage!!.closeListener = {
            removeCell(it)
        }
    }

    private fun showSwapTutorial() {
        if (CollageTutorialBubble.isTutorialShown(CollageTutorialType.TUTORIAL_SWAP)) {
            val bubble = CollageTutorialBubble.create(
                requireActivity(),
                CollageTutorialType.TUTORIAL_SWAP
            ) { v -> layout!!.removeView(v) }
            layout!!.addView(bubble)
            // Added to the layout first, then anchored to the collage view.
            bubble.attachTo(layout!!, R.id.collage)
        }
    }

    private fun showZoomTutorial() {
        if (CollageTutorialBubble.isTutorialShown(CollageTutorialType.TUTORIAL_ZOOM)) {
            val bubble = CollageTutorialBubble.create(
                requireActivity(),
                CollageTutorialType.TUTORIAL_ZOOM
            ) { v -> layout!!.removeView(v) }
            layout!!.addView(bubble)
            bubble.attachTo(layout!!, R.id.collage)
        }
    }

    private fun updateCheckboxVisibility() {
        val videoMode = hasVideoModel()
        // The loop checkbox shows only while editing and with at least one video cell.
        if (videoMode && isEditing) {
            checkbox?.let { ViewUtils.show(it) }
        } else {
            checkbox?.let { ViewUtils.hide(it) }
        }
    }

    private fun hasVideoModel(): Boolean {
        val models = collage?.models ?: return false
        // True when any model's item is a video.
        return models.firstOrNull { it.item.type == MediaType.Video } != null
    }

    override fun onBackPressed(): Boolean {
        // In edit mode, back leaves edit mode and consumes the event; otherwise the
        // BackPressListener default decides.
        if (isEditing) {
            exitEditing()
            return true
        }
        return super<BackPressListener>.onBackPressed()
    }
}
