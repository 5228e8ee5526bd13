/*
 * Runs the multi-tool editing screen. A canvas player previews the project composite while
 * filters, stickers, text, music, recordings, color adjustment and canvas options are layered on
 * as properties. Every property edit goes through an UndoManager, and its propertiesRelay pushes
 * each new list back into the seek timeline, the player's filter chain and track progress, the
 * editor overlay and the waveform cache. Setup runs from onArgumentsRestored, which must create
 * the undo manager before setupPlayer and bindUndoRedo dereference it. The toolbar action caches
 * editor bitmaps and submits a ToolsProcessingData result through the screen tracker.
 */
package com.lordevio.ui.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.SeekListener
import app.ads.AdManager
import app.analytics.AnalyticsTracker
import app.ads.AdUnitIds
import audioedit.AudioEditingListener
import app.canvas.CanvasResolution
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.core.filter.player.ECanvasPlayerView
import com.lordevio.core.items.Filter
import com.lordevio.core.items.ProductItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.App
import com.lordevio.ui.audio.AudioLibraryActivity
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.dialog.warning.WarningDialog
import com.lordevio.ui.dialog.warning.WarningDialog.ConfirmListener
import com.lordevio.ui.edit.player.CanvasPlayerView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.ColorAdjustProperty
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.player.property.UndoManager
import com.lordevio.ui.edit.widget.property.PropertyView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.store.widget.MiniStoreRewardedView
import com.lordevio.ui.tools.editor.DialogEditText
import com.lordevio.ui.tools.editor.DialogEditText.TextEditorListener
import com.lordevio.ui.tools.editor.EditorView
import com.lordevio.ui.tools.editor.widget.TextView
import com.lordevio.ui.canvas.CanvasBottomView
import com.lordevio.ui.tools.adjust.BottomContrastView
import com.lordevio.ui.tools.adjust.CommonSeekView
import com.lordevio.ui.tools.record.BottomRecordView
import com.lordevio.ui.tools.widget.ToolsPanelView
import com.lordevio.ui.tools.widget.ToolsSeekView
import com.lordevio.ui.tools.widget.audio.BottomAudioChangeView
import com.lordevio.ui.tools.widget.audio.cut.AudioCutView
import com.lordevio.ui.tools.widget.bottom.BottomItemsView
import com.lordevio.ui.tools.widget.bottom.BottomStoreView
import com.lordevio.ui.tools.widget.bottom.ItemsRecyclerView
import com.lordevio.v3.store.intent.FilterIntent
import com.google.android.material.button.MaterialButton
import kb.OnItemClickListener
import editor.video.motion.fast.slow.R
import app.orientation.fromDegrees
import app.logging.LogcatLogger as Logger
import app.navigation.BackPressListener
import app.permissions.PermissionType
import app.permissions.requestPermission
import app.edit.player.VolumeHandler.VolumeListener
import edit.player.PropertyListener
import com.lordevio.ui.tools.record.RecordPanelListener
import app.player.render.filterMoveProperties
import app.player.render.filterTrackProperties
import app.player.render.mapProperties
import app.player.render.createFilterChain
import com.lordevio.ui.base.extensions.dimenInt
import com.lordevio.ui.base.annotations.Layout
import app.annotation.Screen
import com.lordevio.ui.base.annotations.Title
import app.editor.util.TimeFormatter
import app.util.MediaInfo
import com.lordevio.core.extensions.withSchedulers
import com.lordevio.core.extensions.drawingRect
import app.util.intoSized
import com.lordevio.core.extensions.gone
import com.lordevio.core.extensions.hide
import com.lordevio.core.extensions.show
import waveform.WaveformLoader
import kotlin.math.max
import kotlin.math.min

/**
 * Implements the player, volume, record panel, text editor, audio editing, back press and warning
 * confirm callbacks itself, so the views it wires are handed this fragment as their listener.
 */
@Screen
@Layout(R.layout.v2_fragment_tools)
@Title(R.string.edit_tools_title)
class ToolsFragment : MainBaseFragment(),
    VolumeListener,
    PropertyListener,
    RecordPanelListener,
    TextEditorListener,
    AudioEditingListener,
    BackPressListener,
    ConfirmListener {

    /**
     * Screen name this fragment supplies to its base class; the tracking calls below use the
     * matching multiscreen events.
     */
    override val screenName = "multiscreen"


    /**
     * Holds the property list and its undo/redo history. It stays null until onArgumentsRestored
     * restores it from the bundle key "undo_manager" or creates a new one, and saveArguments
     * writes it back under the same key.
     */
    private var undoManager: UndoManager? = null

    // The views of v2_fragment_tools
    private val player get() = requireView().findViewById<CanvasPlayerView>(R.id.player)!!
    /**
     * Each getter looks the view up again on every read and throws when the fragment has no view,
     * so it may only be used between view creation and onDestroyView; callbacks that can come
     * later use view?.findViewById instead.
     */
    private val toolsSeek get() = requireView().findViewById<ToolsSeekView>(R.id.toolsSeek)!!
    private val toolsPanel get() = requireView().findViewById<ToolsPanelView>(R.id.toolsPanel)!!
    private val editor get() = requireView().findViewById<EditorView>(R.id.editor)!!
    /**
     * Looked up inside the player view rather than the root; it supplies canvasSize and the
     * contrast filter.
     */
    private val surface get() = player.findViewById<ECanvasPlayerView>(R.id.canvas_player_view)!!
    private val bottomItems get() = requireView().findViewById<BottomItemsView>(R.id.bottomItems)!!
    private val bottomStore get() = requireView().findViewById<BottomStoreView>(R.id.bottomStore)!!
    private val bottomRecord get() = requireView().findViewById<BottomRecordView>(R.id.bottomRecord)!!
    private val bottomContrast get() = requireView().findViewById<BottomContrastView>(R.id.bottomContrast)!!
    private val canvasBottom get() = requireView().findViewById<CanvasBottomView>(R.id.canvasBottom)!!
    private val audioChange get() = requireView().findViewById<BottomAudioChangeView>(R.id.audioChange)!!
    private val filterSeek get() = requireView().findViewById<CommonSeekView>(R.id.filterSeek)!!
    private val rewardedStore get() = requireView().findViewById<MiniStoreRewardedView>(R.id.rewardedStore)!!
    private val soundToggle get() = requireView().findViewById<ImageView>(R.id.soundToggle)!!
    private val timeLabel get() = requireView().findViewById<android.widget.TextView>(R.id.timeLabel)!!
    private val durationLabel get() = requireView().findViewById<android.widget.TextView>(R.id.durationLabel)!!
    private val undoButton get() = requireView().findViewById<View>(R.id.undoButton)!!
    private val redoButton get() = requireView().findViewById<View>(R.id.redoButton)!!
    private val playView get() = requireView().findViewById<View>(R.id.playView)!!
    private val deleteButton get() = requireView().findViewById<View>(R.id.deleteButton)!!
    private val overlay get() = requireView().findViewById<View>(R.id.overlay)!!
    private val smartBannerContainer get() = requireView().findViewById<View>(R.id.smartBannerContainer)!!
    /**
     * Hidden while the items panel is open and shown again when that panel closes or is reset.
     */
    private var menuItem: MenuItem? = null

    // The sound toggle's state: muted video sound, handed to the export as ToolsProcessingData.mute
    private var isMuted = false

    /**
     * Loads a waveform for the uri only when WaveformLoader reports it as absent, so repeated
     * relay emissions do not reload tracks. On completion the callback redraws that track in the
     * seek view and, if the audio change panel is open, its cut view; the subscription joins the
     * fragment's disposables.
     */
    private fun loadAudioPreview(uri: Uri) {
        if (!WaveformLoader.isAbsent(uri)) {
            return
        }
        // A detached fragment has no context, so nothing is loaded.
        val context = context ?: return
        val disposable = WaveformLoader.load(context, uri) {
            // invalidate track seek
            view?.findViewById<ToolsSeekView>(R.id.toolsSeek)?.invalidateTrack(uri)
            if (audioChange.isExpanded) {
                audioChange.findViewById<AudioCutView>(R.id.audioCut)?.invalidate()
            }
        }.withSchedulers().subscribe(
            { logAudioAdded() },
            { logError(it) }
        )
        addDisposable(disposable)
    }

    private fun logAudioAdded() {
        Log.d("ToolsFragment", "Audio added")
    }


    private fun logError(it: Throwable) {
        it.printStackTrace()
    }

    /**
     * Returns true only when purchases say ads should be shown and there is something to export:
     * at least one property, muted sound, or a modified project. For example, with no properties,
     * sound on and an unmodified project, it returns false whatever the ad state.
     */
    private fun canExport(): Boolean {
        val properties: Collection<Property<*>> = toolsSeek.properties ?: emptyList()
        val hasPurchased = project!!.isModified
        val atLeastOneProperty = properties.isNotEmpty() || isMuted
        return (atLeastOneProperty || hasPurchased)
                && App.purchases().shouldShowAds()
    }

    /**
     * Caches the editor's view bitmaps for the current canvas rectangle, then submits the result.
     * The rect is null when the surface does not yet know its canvas size.
     */
    private fun updateEditorBounds() {
        val rect = computeCanvasRect()
        editor.cacheViewBitmaps(rect)
        submitToolsData()
    }

    /**
     * Click handler for the toolbar action button, bound in onArgumentsRestored.
     */
    private fun onEditorBoundsClick(v: View) {
        updateEditorBounds()
    }

    /**
     * Builds the export data and hands it to the screen tracker. It returns silently when the
     * view, canvas size or context is missing. Canvas data combines the result video's size and
     * rotation, both read from its uri, with the surface canvas size and the chosen background.
     */
    private fun submitToolsData() {
        if (view?.findViewById<ToolsSeekView>(R.id.toolsSeek) == null) {
            return
        }
        val canvasSize = surface.canvasSize ?: return
        val context = context ?: return
        val size = MediaInfo.getSize(context, project!!.resultUri!!)
        val rotation = fromDegrees(MediaInfo.getRotation(context, project!!.resultUri!!))
        val data = CanvasResolution.buildCanvasData(
            size,
            rotation,
            canvasSize,
            canvasBottom.getCanvasBackground()
        )
        // A color property is only sent when the contrast filter exists and differs from its
        // defaults; otherwise color is null.
        val filter = surface.contrastFilter
        val color = filter?.takeIf { !it.isDefault() }
            ?.let { ColorAdjustProperty(it.brightness, it.contrast, it.saturation) }
        toolsPanel.clearSelection()
        val processingData = ToolsProcessingData(
            color,
            toolsSeek.properties,
            canExport(),
            isMuted,
            data
        )
        Tracker.trackMultiscreenApply(processingData)
        screenTracker?.applyResult(this, processingData)
    }

    /**
     * Previews a tapped item. A filter is applied to the player's range and gets the intensity
     * seek when adjustable. A sticker is added to the properties at once, and any other item only
     * hides the filter seek.
     */
    private fun applySelectedItem(item: ProductItem) {
        if (item is Filter) {
            val property = FilterProperty(item)
            player.applyFilterRange(property)
            updateFilterSeek(property)
        } else {
            if (item is Sticker) {
                addItem(item)
            }
            updateFilterSeek(null)
        }
    }

    /**
     * Opens the items panel with list, preselecting item when given. Its close listener restores
     * the menu and clears the player selection. If the panel is already open, the current
     * selection is cleared first.
     */
    private fun showItemsPanel(list: List<ProductItem>, item: ProductItem? = null) {
        bottomItems.closeListener = {
            menuItem.show()
            player.clearSelection()
        }
        if (bottomItems.isExpanded) {
            player.clearSelection()
        }

        player.rememberFilter()
        bottomItems.expand()
        bottomItems.showItems(list, item)
    }

    /**
     * Centers a canvas-sized rectangle in the surface drawing rect by insetting half the spare
     * space on each side. For example, a 1080x1920 drawing rect and a 1080x1080 canvas give insets
     * 0 and 420, leaving a centered 1080x1080 rect. Integer division drops a pixel when the
     * difference is odd.
     */
    private fun computeCanvasRect(): Rect? {
        val canvasSize = surface.canvasSize ?: return null
        val rect = surface.drawingRect()
        rect.inset(
            (rect.width() - canvasSize.width) / 2,
            (rect.height() - canvasSize.height) / 2
        )
        return rect
    }

    private fun showTime(ms: Long) {
        timeLabel.text = TimeFormatter.formatDuration(ms)
    }

    /**
     * Adds a TrackProperty spanning the composite's total duration through the undo manager, so it
     * joins the history and reaches the views via propertiesRelay. It returns without effect when
     * the timeline has no properties or the fragment has no context.
     */
    private fun addAudioTrack(uri: Uri, start: Float? = null, durationMs: Long = 0L, rewardedName: String) {
        val properties = toolsSeek.properties ?: return
        val context = context ?: return
        val fs = computeItemRange()
        // A non-null start marks a recording of durationMs placed at start. Library audio instead
        // starts at the default item range start.
        val property = if (start != null) {
            TrackProperty.create(
                context, uri, project!!.composite!!.totalDuration,
                start, durationMs, true, rewardedName
            )
        } else {
            // Library audio passes its rewarded name as audioId and leaves the remaining arguments
            // at their defaults.
            TrackProperty.create(
                context, uri, project!!.composite!!.totalDuration,
                fs[0], audioId = rewardedName
            )
        }
        undoManager?.addProperty(properties, property)
    }

    /**
     * Only filters and stickers become properties; other items are ignored. For a filter, a
     * property passed in (the player's current selection) keeps its start and has its end moved to
     * the range end. Otherwise a new property spans the default range from computeItemRange.
     */
    private fun addItem(item: ProductItem, property: Property<*>? = null) {
        Logger.debug("ToolsFragment", "addItem $item")
        val isFilter = item is Filter
        if (isFilter || item is Sticker) {
            val properties = toolsSeek.properties ?: return
            val fs = computeItemRange()
            val mask = when {
                isFilter -> {
                    if (property != null) {
                        property.end = fs[1]
                        property
                    } else {
                        FilterProperty(item as Filter, fs[0], fs[1])
                    }
                }
                item is Sticker -> {
                    StickerProperty(item, fs[0], fs[1])
                }
                else -> throw IllegalArgumentException()
            }
            undoManager?.addProperty(properties, mask)
        }
    }

    /**
     * Shows the intensity seek only for an adjustable filter property. The seek listener writes
     * straight into that property's intensity, without going through the undo manager.
     */
    private fun updateFilterSeek(property: Property<*>?) {
        if (property !is FilterProperty || !property.isAdjustable()) {
            filterSeek.gone()
            return
        }
        filterSeek.show()
        filterSeek.value = property.intensity
        filterSeek.setOnSeekListener { property.intensity = it }
    }

    private fun isItemAvailable(item: ProductItem): Boolean {
        return App.purchases().isAvailable(item)
    }

    /**
     * Runs action only for Filter items; it is used for the filter-specific tracking calls.
     */
    fun invokeIfFilter(item: ProductItem, action: (Filter) -> Unit) {
        if (item is Filter) action(item)
    }

    /**
     * For a locked item, blocks further selection in the items panel and offers a way to unlock
     * it. With any ad unit enabled, the rewarded store appears. Without ads, a filter's pack is
     * offered in the bottom store, whose close re-enables selection only if the item has since
     * become available. Unlocked items hide the rewarded store inside the items panel.
     */
    private fun onItemSelected(item: ProductItem) {
        val pack = (item as? Filter)?.pack
        val available = item.isAvailable
        if (!available) {
            pack?.let { Tracker.trackStorePackView(it.ordinal) }
            bottomItems.canSelected = false
            if (AdUnitIds.isAnyEnabled()) {
                rewardedStore.show()
                rewardedStore.rewardedListener = {
                    AnalyticsTracker.trackEvent("rewarded")
                    AdManager.instance.showRewarded(requireActivity()) {
                        // After the rewarded ad, the same check runs again with the item. If the
                        // item is still not available, the unlock offer is shown once more.
                        onItemSelected(item)
                    }
                }
                rewardedStore.premiumListener = {
                    invokeIfFilter(item) { Tracker.trackProBuyPacksMultiscreen(it) }
                    screenTracker?.navigate { screenTracker?.openPremium(item) }
                }

            } else if (pack != null) {
                bottomStore.setPack(pack)
                bottomStore.purchaseListener = { sku -> purchase(sku) }
                bottomStore.storeListener = {
                    screenTracker?.navigate { screenTracker?.openStore(pack) }
                }
                bottomStore.closeListener = { bottomItems.canSelected = item.isAvailable }
                bottomStore.expand()
            }

        } else {
            bottomItems.findViewById<MiniStoreRewardedView>(R.id.rewardedStore)?.gone()
        }
    }

    /**
     * Used after Done: drops the close listener, shows the menu again and collapses the panel.
     */
    private fun resetItemsPanel() {
        bottomItems.closeListener = null
        menuItem.show()
        bottomItems.collapse()
    }

    /**
     * Opens the filters panel with the intent's filter preselected and previews it as if it had
     * been tapped.
     */
    private fun applyIntent(intent: FilterIntent) {
        val filter = intent.filter
        showItemsPanel(Filter.values().toList(), filter)
        applySelectedItem(filter)
    }

    /**
     * Mirrors canUndo and canRedo into the buttons' selected state. Taps are debounced, and when
     * the action is not possible the button shakes instead. Each button loads its own animation
     * instance.
     */
    private fun bindUndoRedo() {
        addDisposable(undoManager!!.canRedoRelay
            .subscribe { canRedo ->
                redoButton.isSelected = canRedo
            })
        addDisposable(undoManager!!.canUndoRelay
            .subscribe { canUndo ->
                undoButton.isSelected = canUndo
            })

        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        redoButton.setOnClickListener {
            postDebouncedAction {
                undoManager?.apply {
                    if (canRedo()) {
                        redo()
                    } else {
                        redoButton.startAnimation(shakeAnimation)
                    }
                }
            }
        }
        val shakeAnimation2 = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        undoButton.setOnClickListener {
            postDebouncedAction {
                undoManager?.apply {
                    if (canUndo()) {
                        undo()
                    } else {
                        undoButton.startAnimation(shakeAnimation2)
                    }
                }
            }
        }
    }

    /**
     * Connects the project's composite to the player, the timeline, the property relay and every
     * bottom panel. It requires project.composite and undoManager to be non-null.
     */
    private fun setupPlayer() {
        val source = project!!.composite!!
        Logger.debug("ToolsFragment", source.segments[0].source.path ?: "")
        player.setSource(source)
        canvasBottom.delegate = player
        player.playView = playView
        // Refreshes both time labels from the player's position and duration whenever the duration
        // is reported.
        player.durationListener = {
            showTime(player.player.position)
            durationLabel.text = TimeFormatter.formatDuration(player.player.duration)
        }

        toolsSeek.bindComposite(source)
        toolsSeek.toolsAdapter?.setListener(this)
        // Scrubbing pauses the player at the start, then seeks and updates the time label at each
        // position. Nothing happens at the end of a seek, so playback stays paused.
        toolsSeek.seekListener = object : SeekListener {
            override fun onSeek(ms: Long) {
                player.player.seekTo(ms)
                showTime(ms)
            }

            override fun onStartSeek() {
                player.player.pause()
            }

            override fun onEndSeek() {
            }
        }

        // This is the single path by which property changes reach the screen. Each emission is
        // mapped and stored on the timeline, turned into the player's filter chain at the current
        // position, given to the progress controller as audio tracks and passed to the editor as
        // movable overlays.
        addDisposable(undoManager!!.propertiesRelay
            .subscribe {
                val mappedList = it.mapProperties().toMutableList()
                toolsSeek.properties = mappedList

                val filters = mappedList.createFilterChain(source.totalDuration, player.currentMs)
                player.setFilter(filters)
                player.player.progressController.setTracks(mappedList.filterTrackProperties())
                editor.setProperties(mappedList.filterMoveProperties())

                // delete audio previews of deleted tracks
                for (uri in WaveformLoader.previews.keys.toList()) {
                    if (mappedList.find { property -> property is TrackProperty && property.uri == uri } == null) {
                        WaveformLoader.remove(uri)
                    }
                }
                // Then loads a waveform for each remaining track; loadAudioPreview skips uris it
                // already holds.
                mappedList.forEach { property ->
                    if (property is TrackProperty) {
                        loadAudioPreview(property.uri)
                    }
                }
            })

        toolsPanel.selectedListener = {
            when (it) {
                R.id.canvas -> {
                    canvasBottom.expand()
                }
                R.id.colorAdjustment -> {
                    bottomContrast.expand()
                }
                R.id.filters -> {
                    showItemsPanel(Filter.values().toList())
                }
                // Opens the audio library with request code 9484; onActivityResult only accepts
                // that code.
                R.id.music -> {
                    Tracker.trackMultiscreenMusicTap()
                    screenTracker?.navigate {
                        startActivityForResult(Intent(requireContext(), AudioLibraryActivity::class.java), 9484)
                    }
                }
                R.id.stickers -> {
                    showItemsPanel(Sticker.values().toList())
                }
                // The dialog starts from an empty TextProperty with this fragment as its target.
                // onTextEdited adds the text because its id is not yet in the list.
                R.id.text -> {
                    Tracker.trackMultiscreenTextTap()
                    bottomItems.collapse()
                    screenTracker?.navigate { screenTracker?.showDialog(DialogEditText.newInstance(TextProperty("")) { screenTracker?.openStore(it) }.also { it.setTargetFragment(this, 0) }) }
                }
                // The microphone permission is requested only while player.player.volume is below
                // 1f; AttachRecorderPlayer is given the permission result.
                R.id.record -> {
                    if (player.player.volume < 1f) {
                        Tracker.trackMultiscreenRecordTap()
                        bottomItems.collapse()
                        requestPermission(PermissionType.Microphone, AttachRecorderPlayer(this))
                    }
                }
            }
        }
        bottomContrast.adjustFilter = surface.contrastFilter
        // A tapped item is checked for availability and then previewed; a null item only clears
        // the player's selection.
        bottomItems.selectListener = { item: ProductItem? ->
            if (item != null) {
                Tracker.trackMultiscreenItemTap(item)
                onItemSelected(item)
                applySelectedItem(item)
            } else {
                player.clearSelection()
            }
        }
        bottomItems.openListener = {
            menuItem.hide()
            overlay.show()
        }
        // Filter.Original clears the selection and commits nothing. Otherwise the player's
        // selection is read before the panel is reset, and an available item that is not a sticker
        // is committed through addItem, reusing that selection when it is a Property. Stickers are
        // skipped here because applySelectedItem already added them on tap.
        bottomItems.doneListener = { item ->
            if (item == Filter.Original) {
                player.clearSelection()
                resetItemsPanel()
            } else {
                val property = player.selected
                resetItemsPanel()
                if (item != null && item !is Sticker && isItemAvailable(item)) {
                    addItem(item, property as? Property<*>)
                }
            }
        }
        // Record panel
        bottomRecord.recordPanelListener = this
        // While the record panel is open, play by user is disabled, the sound toggle is hidden and
        // track volumes are reset. The close listener reverses each step.
        bottomRecord.openListener = {
            player.canPlayByUser = false
            soundToggle.gone()
            player.player.progressController.resetVolumes()
            player.player.restoreAutoPlayState()
        }
        bottomRecord.closeListener = {
            player.canPlayByUser = true
            soundToggle.show()
            player.player.progressController.restoreVolumes()
            player.player.restoreAutoPlay()
        }
        audioChange.audioEditingListener = this

        // Switches the player volume between 0 and 1. isMuted also feeds canExport and the
        // exported data.
        soundToggle.setOnClickListener {
            isMuted = !isMuted
            player.player.setVolume(if (isMuted) 0f else 1f)
            if (isMuted) {
                soundToggle.setImageResource(R.drawable.ic_sound_off)
            } else {
                soundToggle.setImageResource(R.drawable.ic_sound_on)
            }
        }
        loadPreviewFrame(source)
    }

    /**
     * Tapping a text overlay clears the player selection and reopens the dialog on that overlay's
     * own TextProperty, so onTextEdited finds its id and replaces it. Removal and change events
     * are routed to onPropertyRemoved and onPropertyStarted.
     */
    private fun setupEditor() {
        editor.deleteButton = deleteButton
        editor.deleteBackground = playView
        editor.onItemClickListener = object : OnItemClickListener {
            override fun onClick(view: View) {
                when {
                    view is TextView && view.textProperty != null -> {
                        player.clearSelection()
                        screenTracker?.showDialog(DialogEditText.newInstance(view.textProperty!!) {
                            screenTracker?.openStore(it)
                        }.also { it.setTargetFragment(this@ToolsFragment, 0) })
                    }
                }
            }

            override fun onLongClick(view: View) {
            }
        }
        editor.onRemoveListener = ::onPropertyRemoved
        editor.onChangeListener = ::onPropertyStarted
    }

    /**
     * Loads a center-cropped thumbnail at item size: the frame at the first segment's startMs from
     * its uri, or the normal drawable when there are no segments. The bitmap becomes the items
     * panel preview frame.
     */
    private fun loadPreviewFrame(source: SourceComposite) {
        val context = requireContext()
        val width = context.dimenInt(R.dimen.item_width)
        val height = context.dimenInt(R.dimen.item_image_height)
        val firstSegment = source.segments.firstOrNull()
        var options = RequestOptions.centerCropTransform()
        val builder = Glide.with(requireContext()).asBitmap().override(width, height)
        val request = if (firstSegment != null) {
            options = options.frame(firstSegment.startMs)
            builder.load(firstSegment.source.uri)
        } else {
            builder.load(R.drawable.normal)
        }
        request.apply(options).intoSized(width, height) {
            bottomItems.setPreviewFrame(it)
        }
    }

    /**
     * Stores the undo manager as a Parcelable so that the history survives recreation; nothing is
     * written when it is null.
     */
    override fun saveArguments(outState: Bundle) {
        super.saveArguments(outState)
        (undoManager ?: return).let { manager ->
            outState.putParcelable("undo_manager", manager)
        }
    }

    /**
     * Setup entry point. The undo manager is created first because setupPlayer and bindUndoRedo
     * dereference it with !!. The banner loads only when settings allow it, and its container must
     * be a FrameLayout.
     */
    override fun onArgumentsRestored(bundle: Bundle?) {
        super.onArgumentsRestored(bundle)
        undoManager = bundle?.getParcelable<UndoManager>("undo_manager") ?: UndoManager()
        if (App.settingsPrefs.shouldShowBanner()) {
            loadBanner(smartBannerContainer as FrameLayout)
        }
        setupPlayer()
        bindUndoRedo()
        setupEditor()
        requireView().findViewById<LazyToolbar>(R.id.toolbar).findViewById<MaterialButton>(R.id.actionButton)
            .setOnClickListener(::onEditorBoundsClick)
        // A filter pack intent on the project is applied last, once the panels and listeners are
        // wired.
        val intent = project!!.filterPackIntent
        if (intent != null) {
            applyIntent(intent)
        }
    }

    /**
     * Releases the player and the audio editors before super.onDestroyView, while the view getters
     * can still find their views.
     */
    override fun onDestroyView() {
        player.release()
        audioChange.resetEditors()
        super.onDestroyView()
    }

    /**
     * Returns [start, end] as fractions of player.duration that span 8000 ms where possible; start
     * is read from player.player.volume. For example, duration 20000 gives minDuration 0.4. Start
     * 0.8 then gives end 1 and min 0.6, and since 0.8 > 0.6 the range is [0.6, 1]. Under 8000 ms,
     * min turns negative and start is clamped to 0.
     */
    fun computeItemRange(): FloatArray {
        val start = player.player.volume
        val minDuration = 8000 / player.duration.toFloat()
        val end = min(start + minDuration, 1f)
        val min = end - minDuration
        // if currentTime over last segment start time, return back segment
        return floatArrayOf(if (start > min) max(0f, min) else start, end)
    }

    /**
     * A failed purchase closes the store and clears the player's selection, the same as a
     * cancelled one.
     */
    override fun onPurchaseFailed(sku: String?) {
        super.onPurchaseFailed(sku)
        bottomStore.collapse()
        player.clearSelection()
    }

    /**
     * Only tracks react: playback pauses and the audio change panel binds to the moved track with
     * this player.
     */
    override fun onPropertyMoved(property: Property<*>) {
        if (property is TrackProperty) {
            player.player.pause()
            audioChange.bindTrack(requireContext(), property, player)
        }
    }

    /**
     * Removes this fragment as a position listener, calls attachPlayer and stops the track player;
     * onResume re-adds the listener and calls detachPlayer.
     */
    override fun onPause() {
        player.player.positionController.removeListener(this)
        player.attachPlayer()
        audioChange.stopTrackPlayer()
        super.onPause()
    }

    /**
     * Commits the timeline's current list to the undo manager, which records a history step. The
     * list must be non-null here.
     */
    override fun onPropertyStarted(property: Property<*>) {
        undoManager?.applyProperties(toolsSeek.properties!!)
    }

    override fun onResume() {
        super.onResume()
        player.player.positionController.addListener(this)
        player.detachPlayer()
    }

    /**
     * A resize is committed the same way as the start of a change.
     */
    override fun onPropertyResized(property: Property<*>) {
        undoManager?.applyProperties(toolsSeek.properties!!)
    }

    /**
     * Recordings carry their own start and duration and an empty rewarded name.
     */
    override fun addRecordedAudio(uri: Uri, start: Float, duration: Long) {
        Logger.debug("ToolsFragment", "addRecordAudio $uri, exists: ${java.io.File(uri.path ?: "").exists()}")
        addAudioTrack(uri, start, duration, "")
    }

    /**
     * Position callback that does nothing unless playing. The volume argument is passed on as the
     * time for filters, track progress and editor visibility, while the time label uses the player
     * position. Track volumes are applied only when tracks exist and offTogglePlay is false.
     */
    override fun onVolumeChanged(volume: Float) {
        if (!player.player.isPlaying) {
            return
        }
        val ms = player.player.position
        toolsSeek.onPlaybackChange(ms)
        player.setFilterTime(volume)
        if (player.player.progressController.hasTracks && !player.offTogglePlay) {
            player.player.progressController.applyAtPosition(volume, player.player)
        }
        editor.setVisibilityAtTime(volume)
        showTime(ms)
    }

    /**
     * Confirming the warning dialog closes the screen through a debounced action.
     */
    override fun onConfirm() {
        postDebouncedAction { screenTracker?.closeScreen(this) }
    }

    /**
     * Pack purchases are tracked, with a filter-specific event added when the items list has a
     * selected filter.
     */
    override fun onPurchaseCompleted(sku: String) {
        super.onPurchaseCompleted(sku)
        bottomStore.collapse()
        if (sku.contains("pack")) {
            Tracker.trackPackBuy(Tracker.ScreenSource.MULTISCREEN)
            val selected = bottomItems.findViewById<ItemsRecyclerView>(R.id.itemsList).selected
            if (selected != null) {
                invokeIfFilter(selected) { Tracker.trackPackBuyMultiscreen(it) }
            }
        }

    }

    override fun recordPlay() {
        view?.findViewById<CanvasPlayerView>(R.id.player)?.player?.pause()
    }

    override fun recordStop() = Unit

    override fun recordScrollChange(ms: Long) = Unit

    /**
     * Applies a result from the audio editor to the track. The property view is animated toward
     * the new start and end while the track still holds its old bounds. After that, the change is
     * committed to the undo manager, track progress is refreshed and offTogglePlay is cleared.
     */
    override fun onTrackChanged(
        track: TrackProperty,
        start: Float,
        end: Float,
        cutStart: Float,
        volume: Float,
        fadeIn: Float,
        fadeOut: Float
    ) {

        // TrackProperty keeps the cut start in fadeOut and the rise and fall bounds in speed and pitch.
        track.fadeOut = cutStart
        track.volume = volume
        track.speed = fadeIn
        track.pitch = fadeOut

        val child = toolsSeek.findPropertyView(track)
        if (child is PropertyView) {
            child.animateToBounds(track, start, end)
        }
        track.start = start
        track.end = end

        undoManager?.applyProperties(toolsSeek.properties!!)
        player.player.updateProgress()
        player.offTogglePlay = false
    }

    /**
     * Closes the topmost open panel, checking the store, items, audio change, canvas and contrast
     * panels in that order. With none open, undo history leads to the WarningDialog path, whose
     * confirm reaches onConfirm; otherwise the screen closes. It always returns true, so the press
     * is consumed.
     */
    override fun onBackPressed(): Boolean {

        if (bottomStore.isExpanded) {
            bottomStore.collapse()
        } else if (bottomItems.isExpanded) {
            bottomItems.collapse()
        } else if (audioChange.isExpanded) {
            audioChange.collapse()
        } else if (canvasBottom.isExpanded) {
            canvasBottom.collapse()
        } else if (bottomContrast.isExpanded) {
            bottomContrast.collapse()
        } else if (undoManager?.canUndo() == true) {
            WarningDialog.newInstance(this)
        } else {
            screenTracker?.navigate {
                screenTracker?.closeScreen(this)
            }
        }
        return true
    }


    override fun onPropertyRemoved(property: Property<*>) {
        undoManager?.removeProperty(toolsSeek.properties!!, property)
    }

    /**
     * A null track is ignored; any other is removed through the undo manager.
     */
    override fun onTrackDeleted(property: TrackProperty?) {
        if (property == null) {
            return
        }
        undoManager?.removeProperty(toolsSeek.properties!!, property)
    }


    /**
     * Only an OK result for request 9484 that carries a uri adds a track. A missing rewarded value
     * becomes an empty name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // result of the audio library screen
        if (resultCode == Activity.RESULT_OK && requestCode == 9484) {
            val result = AudioLibraryActivity.parseResult(intent)
            if (result.uri != null) {
                Logger.debug("ToolsFragment", "addAudioFromLibrary $result, exists: ${java.io.File(result.uri.path ?: "").exists()}")
                addAudioTrack(result.uri, rewardedName = result.rewardedValue ?: "")
            }
        }
    }

    override fun pausePlayer() {
        view?.findViewById<CanvasPlayerView>(R.id.player)?.player?.pause()
    }

    override fun onPurchaseCancelled(sku: String?) {
        super.onPurchaseCancelled(sku)
        bottomStore.collapse()
        player.clearSelection()
    }

    /**
     * Blank text removes the property, and a known id is replaced in place. New text gets the
     * default range from computeItemRange and is added. The method returns early without a manager
     * or a property list, and while playing it refreshes editor visibility.
     */
    override fun onTextEdited(textProperty: TextProperty) {
        val manager = undoManager ?: return
        val properties = toolsSeek.properties ?: return
        // remove or add property for text
        if (textProperty.text.isBlank()) {
            manager.removeProperty(properties, textProperty)
        } else {
            if (properties.any { it.id == textProperty.id }) {
                manager.replaceProperty(properties, textProperty)
            } else {
                // set default seek range
                val fs = computeItemRange()
                textProperty.start = fs[0]
                textProperty.end = fs[1]
                manager.addProperty(properties, textProperty)
            }
        }
        if (player.player.isPlaying) {
            editor.setVisibilityAtTime(player.player.volume)
        }
    }

    override fun onPropertySelected(property: Property<*>) {
        // no-op
    }

    override fun onPropertyEnded(property: Property<*>) {
    }

    companion object Companion
}
