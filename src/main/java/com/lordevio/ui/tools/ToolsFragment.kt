package com.lordevio.ui.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.y_2
import app.ads.AdManager
import app.ads.AdUnitIds
import audio.AudioEditingListener
import app.canvas.CanvasResolution
import app.util.Glide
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
import com.lordevio.ui.tools.editor.widget.TextView
import com.lordevio.ui.tools.widget.audio.cut.AudioCutView
import com.lordevio.ui.tools.widget.bottom.ItemsRecyclerView
import com.lordevio.v3.store.intent.FilterIntent
import com.google.android.material.button.MaterialButton
import editing.OnItemClickListener
import editor.video.motion.fast.slow.R
import files.asFile
import geometry.Rotation
import insets.addStatusBarPadding
import kotlinx.android.synthetic.main.v2_fragment_tools.*
import logging.Logger
import app.navigation.BackPressListener
import permissions.Permission
import permissions.withPermission
import playback.ProgressNotifier.VolumeListener
import edit.player.PropertyListener
import recording.RecordPanelListener
import render.createFilterChain
import render.filterMoveProperties
import render.mapProperties
import render.sortFilters
import com.lordevio.ui.base.extensions.dimenInt
import screen.Layout
import app.annotation.Screen
import screen.Title
import app.editor.util.TimeFormatter
import app.util.MediaInfo
import com.lordevio.core.extensions.withSchedulers
import util.boundsRect
import util.fetchBitmap
import com.lordevio.core.extensions.gone
import util.hideItem
import util.preventDoubleClick
import util.showItem
import com.lordevio.core.extensions.show
import waveform.AudioPreviewManager
import kotlin.math.max
import kotlin.math.min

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

    override val screenName = "multiscreen"


    private var undoManager: UndoManager? = null
    private var menuItem: MenuItem? = null

    private fun loadAudioPreview(uri: Uri) {
        // This returns unless the preview is absent, so a uri is never loaded twice while a
        // preview for it exists.
        if (!AudioPreviewManager.isAbsent(uri)) {
            return
        }
        val context = context ?: return
        val disposable = AudioPreviewManager.load(context, uri) {
            // invalidate track seek
            toolsSeek?.invalidateTrack(uri)
            if (audioChange?.isExpanded() == true) {
                audioChange?.findViewById<AudioCutView>(R.id.audioCut)?.invalidate()
            }
        }.withSchedulers().subscribe(
            { logAudioAdded() },
            { logError(it) }
        )
        // Registering the subscription ties its lifetime to the fragment's disposables.
        addDisposable(disposable)
    }

    private fun logAudioAdded() {
        Log.d("ToolsFragment", "Audio added")
    }


    private fun logError(it: Throwable) {
        it.printStackTrace()
    }

    /**
     * Export is allowed when there is at least one property, the sound is muted, or the project
     * has changes, and the purchase state also permits export.
     */
    private fun canExport(): Boolean {
        val properties: Collection<Property<*>> = toolsSeek.properties ?: emptyList()
        val hasPurchased = project!!.hasChanges
        val atLeastOneProperty = properties.isNotEmpty() || player.player.isMuted
        return (atLeastOneProperty || hasPurchased)
                && App.purchases().canExport()
    }

    private fun updateEditorBounds() {
        val rect = computeCanvasRect()
        editor.setCanvasRect(rect)
        submitToolsData()
    }

    private fun onEditorBoundsClick(v: View) {
        updateEditorBounds()
    }

    /**
     * This returns silently when the seek view, canvas size or context is missing, and then
     * nothing is handed back to the screen tracker.
     */
    private fun submitToolsData() {
        if (toolsSeek == null) {
            return
        }
        val canvasSize = surface.canvasSize ?: return
        val context = context ?: return
        val size = MediaInfo.videoSize(context, project!!.sourceUri!!)
        val rotation = Rotation.fromDegrees(MediaInfo.videoRotation(context, project!!.sourceUri!!))
        val data = CanvasResolution.buildCanvasData(
            size,
            rotation,
            canvasSize,
            canvasBottom.canvasBackground
        )
        val filter = player?.findViewById<ECanvasPlayerView>(R.id.surface)?.contrastFilter
        // A default colour adjustment becomes null, so no colour property is sent.
        val color = filter?.takeIf { !it.isDefault() }
            ?.let { ColorAdjustProperty(it.brightness, it.contrast, it.saturation) }
        toolsPanel.resetSelection()
        val processingData = ToolsProcessingData(
            color,
            toolsSeek.properties,
            canExport(),
            player.player.isMuted,
            data
        )
        Tracker.trackMultiscreenApply(processingData)
        screenTracker?.onFragmentBack(this, processingData)
    }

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

    private fun showItemsPanel(list: List<ProductItem>, item: ProductItem? = null) {
        bottomItems.setCloseListener {
            menuItem.showItem()
            player.clearSelection()
        }
        // Switching lists while the panel is open clears the previous selection first.
        if (bottomItems.isExpanded()) {
            player.clearSelection()
        }

        player.rememberFilter()
        bottomItems.expand()
        bottomItems.setItems(list, item)
    }

    /**
     * Insetting by half the size difference centres the canvas inside the surface bounds. For
     * example, 1080x1920 bounds and a 1080x1080 canvas give an inset of (0, 420), so the rect
     * spans from 420 to 1500 vertically.
     */
    private fun computeCanvasRect(): Rect? {
        val canvasSize = surface.canvasSize ?: return null
        val rect = surface.boundsRect()
        rect.inset(
            (rect.width() - canvasSize.width) / 2,
            (rect.height() - canvasSize.height) / 2
        )
        return rect
    }

    private fun showTime(ms: Long) {
        timeLabel.text = TimeFormatter.formatTime(ms)
    }

    private fun addAudioTrack(uri: Uri, volume: Float? = null, startMs: Long = 0L, rewardedName: String) {
        val properties = toolsSeek.properties ?: return
        val context = context ?: return
        val fs = computeItemRange()
        // A non-null volume marks a recording placed at startMs. Library audio instead starts at
        // the default item range start.
        val property = if (volume != null) {
            TrackProperty.create(
                context, uri, project!!.composite!!.totalDuration,
                volume, startMs, true, rewardedName
            )
        } else {
            TrackProperty.create(
                context, uri, project!!.composite!!.totalDuration,
                fs[0], rewardedName = rewardedName
            )
        }
        undoManager?.addProperty(properties, property)
    }

    private fun addItem(item: ProductItem, property: Property<*>? = null) {
        Logger.debug("ToolsFragment", "addItem $item")
        val isFilter = item is Filter
        if (isFilter || item is Sticker) {
            val properties = toolsSeek.properties ?: return
            val fs = computeItemRange()
            val mask = when {
                isFilter -> {
                    // Reusing a selected filter only moves its end to the new range end; its start
                    // is kept.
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

    private fun updateFilterSeek(property: Property<*>?) {
        // The intensity slider appears only for adjustable filters and writes straight into the
        // property.
        if (property !is FilterProperty || !property.isAdjustable) {
            filterSeek.gone()
            return
        }
        filterSeek.visible()
        filterSeek.setValue(property.intensity)
        filterSeek.setOnSeekListener { property.intensity = it }
    }

    private fun isItemAvailable(item: ProductItem): Boolean {
        return App.purchases().isUnlocked(item)
    }

    private fun invokeIfFilter(item: ProductItem, action: (Filter) -> Unit) {
        if (item is Filter) action(item)
    }

    private fun onItemSelected(item: ProductItem) {
        val pack = (item as? Filter)?.pack
        val available = item.isAvailable
        if (!available) {
            pack?.let { Tracker.trackStorePackView(it.ordinal) }
            bottomItems.setCanSelected(false)
            if (AdUnitIds.isAnyEnabled()) {
                rewardedStore.visible()
                rewardedStore.setRewardedListener {
                    App.analytics().logEvent("rewarded")
                    // After the rewarded ad, the same item is re-checked through onItemSelected,
                    // so it unlocks only if it has become available by then.
                    AdManager.instance().showRewarded(requireActivity()) {
                        onItemSelected(item)
                    }
                }
                rewardedStore.setPremiumListener {
                    invokeIfFilter(item) { Tracker.trackPremiumFilterTap(it) }
                    screenTracker?.navigate { screenTracker?.openPremium(item) }
                }

            } else if (pack != null) {
                bottomStore.setPack(pack)
                bottomStore.setPurchaseListener { purchase(pack) }
                bottomStore.setStoreListener {
                    screenTracker?.navigate { screenTracker?.openStore(pack) }
                }
                // On close, selection is re-enabled only if the item is available by then.
                bottomStore.setCloseListener { bottomItems.setCanSelected(item.isAvailable) }
                bottomStore.expand()
            }

        } else {
            bottomItems.findViewById<MiniStoreRewardedView>(R.id.rewardedStore).gone()
        }
    }

    private fun resetItemsPanel() {
        bottomItems.setCloseListener(null)
        menuItem.showItem()
        bottomItems.collapse()
    }

    private fun applyIntent(intent: FilterIntent) {
        val filter = intent.filter
        // The filter panel opens with the intent's filter preselected, and that filter is applied
        // immediately.
        showItemsPanel(Filter.values().toList(), filter)
        applySelectedItem(filter)
    }

    private fun bindUndoRedo() {
        addDisposable(undoManager!!.redo
            .subscribe { canRedo ->
                redoButton.isSelected = canRedo
            })
        addDisposable(undoManager!!.undo
            .subscribe { canUndo ->
                undoButton.isSelected = canUndo
            })

        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        redoButton.setOnClickListener {
            // Clicks are debounced. When there is nothing to redo or undo, the button shakes
            // instead.
            postDebouncedAction {
                undoManager?.apply {
                    if (hasRedo()) {
                        applyRedo()
                    } else {
                        redoButton.startAnimation(shakeAnimation)
                    }
                }
            }
        }
        // Each button gets its own Animation instance, so the two shakes never share state.
        val shakeAnimation2 = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        undoButton.setOnClickListener {
            postDebouncedAction {
                undoManager?.apply {
                    if (hasUndo()) {
                        applyUndo()
                    } else {
                        undoButton.startAnimation(shakeAnimation2)
                    }
                }
            }
        }
    }

    private fun setupPlayer() {
        val source = project!!.composite!!
        Logger.debug("ToolsFragment", source.segments[0].media.path)
        player.setSource(source)
        canvasBottom.setDelegate(player)
        player.setPlayView(playView)
        player.setDurationListener {
            showTime(player.player.position)
            durationLabel.text = TimeFormatter.formatDuration(player.player.durationMs)
        }

        toolsSeek.bindComposite(source)
        toolsSeek.toolsAdapter?.setListener(this)
        toolsSeek.setSeekListener(object : y_2 {
            override fun a(ms: Long) {
                player.player.seekTo(ms)
                showTime(ms)
            }

            override fun b() {
                player.player.pause()
            }

            override fun c() {
            }
        })

        // Every history emission rebuilds the whole edit from the property list: seek properties,
        // sorted filters, the audio filter chain and the editor overlays.
        addDisposable(undoManager!!.history
            .subscribe {
                val mappedList = it.mapProperties().toMutableList()
                toolsSeek.properties = mappedList

                val filters = sortFilters(mappedList, source.totalDuration, player.renderSize())
                player.setFilter(filters)
                player.player.audioTracks.setTracks(createFilterChain(mappedList))
                editor.showProperties(mappedList.filterMoveProperties())

                // delete audio previews of deleted tracks
                for (uri in AudioPreviewManager.previews.keys.toList()) {
                    // The keys were copied into a list first, so removing a preview here does not
                    // change the collection being iterated. A preview is dropped once no
                    // TrackProperty uses its uri.
                    if (mappedList.find { property -> property is TrackProperty && property.uri == uri } == null) {
                        AudioPreviewManager.remove(uri)
                    }
                }
                // Each track is passed on every emission. loadAudioPreview skips any uri that
                // already has a preview, so each one loads only once.
                mappedList.forEach { property ->
                    if (property is TrackProperty) {
                        loadAudioPreview(property.uri)
                    }
                }
            })

        toolsPanel.setSelectedListener {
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
                R.id.music -> {
                    Tracker.trackMultiscreenMusicTap()
                    screenTracker?.navigate {
                        startActivityForResult(Intent(requireContext(), AudioLibraryActivity::class.java), 9484)
                    }
                }
                R.id.stickers -> {
                    showItemsPanel(Sticker.values().toList())
                }
                R.id.text -> {
                    Tracker.trackMultiscreenTextTap()
                    bottomItems.collapse()
                    screenTracker?.navigate { screenTracker?.showDialog(DialogEditText.newInstance()) }
                }
                R.id.record -> {
                    // Recording can start only while playback is short of the end, when progress
                    // is below 1.
                    if (player.player.progress < 1f) {
                        Tracker.trackMultiscreenRecordTap()
                        bottomItems.collapse()
                        withPermission(Permission.Microphone) { bottomRecord.expand() }
                    }
                }
            }
        }
        bottomContrast.setAdjustFilter(player.findViewById<ECanvasPlayerView>(R.id.surface).contrastFilter)
        bottomItems.setSelectListener { item: ProductItem? ->
            if (item != null) {
                Tracker.trackMultiscreenItemTap(item)
                onItemSelected(item)
                applySelectedItem(item)
            } else {
                player.clearSelection()
            }
        }
        bottomItems.setOpenListener {
            menuItem.hideItem()
            overlay.visible()
        }
        bottomItems.setDoneListener { item ->
            if (item == Filter.Original) {
                player.clearSelection()
                resetItemsPanel()
            } else {
                val property = player.selected
                resetItemsPanel()
                // Stickers are skipped because applySelectedItem already adds them when they are
                // tapped. Locked items are never added. An existing selected filter property is
                // passed on so that its range is extended rather than duplicated.
                if (item != null && item !is Sticker && isItemAvailable(item)) {
                    addItem(item, property as? Property<*>)
                }
            }
        }
        // Record panel
        bottomRecord.setRecordPanelListener(this)
        // While recording, user playback is blocked and existing tracks are muted; the close
        // listener undoes each of these steps.
        bottomRecord.setOpenListener {
            player.setCanPlayByUser(false)
            soundToggle.gone()
            player.player.audioTracks.mute()
            player.player.pauseForRecording()
        }
        bottomRecord.setCloseListener {
            player.setCanPlayByUser(true)
            soundToggle.visible()
            player.player.audioTracks.unmute()
            player.player.resumeAfterRecording()
        }
        audioChange?.setAudioEditingListener(this)

        soundToggle.setOnClickListener {
            player.player.isMuted = !player.player.isMuted
            if (player.player.isMuted) {
                soundToggle.setImageResource(R.drawable.ic_sound_off)
            } else {
                soundToggle.setImageResource(R.drawable.ic_sound_on)
            }
        }
        loadPreviewFrame(source)
    }

    private fun setupEditor() {
        editor.setDeleteButton(deleteButton)
        editor.setDeleteBackground(playView)
        editor.setOnItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View) {
                when {
                    view is TextView && view.property != null -> {
                        view.preventDoubleClick()
                        screenTracker?.showDialog(DialogEditText.newInstance(view.property!!) {
                            player.clearSelection()
                        })
                    }
                }
            }

            override fun onLongClick(view: View) {
            }
        })
        editor.setOnRemoveListener(::onPropertyRemoved)
        editor.setOnChangeListener(::onPropertyStarted)
    }

    private fun loadPreviewFrame(source: SourceComposite) {
        val context = requireContext()
        val width = context.dimenInt(R.dimen.item_width)
        val height = context.dimenInt(R.dimen.item_image_height)
        val firstSegment = source.segments.firstOrNull()
        var options = RequestOptions.centerCropTransform()
        val builder = Glide.with(requireContext()).asBitmap().override(width, height)
        val request = if (firstSegment != null) {
            // The preview frame is taken at the first segment's start; with no segments, a bundled
            // drawable is used instead.
            options = options.frame(firstSegment.startMs)
            builder.load(firstSegment.media.uri)
        } else {
            builder.load(R.drawable.normal)
        }
        request.apply(options).fetchBitmap(width, height) {
            bottomItems.setPreviewFrame(it)
        }
    }

    override fun saveArguments(outState: Bundle) {
        super.saveArguments(outState)
        (undoManager ?: return).let { manager ->
            outState.putParcelable("undo_manager", manager)
        }
    }

    override fun onArgumentsRestored(bundle: Bundle?) {
        super.onArgumentsRestored(bundle)
        // The manager is restored from the key written in saveArguments; a fresh one is created
        // when none was saved.
        undoManager = bundle?.getParcelable<UndoManager>("undo_manager") ?: UndoManager()
        if (App.settings().isBannerEnabled()) {
            loadBanner(smartBannerContainer as FrameLayout)
        } else {
            toolbar.addStatusBarPadding()
        }
        // The undo manager must be assigned above before setupPlayer and bindUndoRedo run, because
        // both dereference it with !!.
        setupPlayer()
        bindUndoRedo()
        setupEditor()
        (toolbar as LazyToolbar).findViewById<MaterialButton>(R.id.actionButton)
            .setOnClickListener(::onEditorBoundsClick)
        val intent = project!!.filterIntent
        if (intent != null) {
            applyIntent(intent)
        }
    }

    override fun onDestroyView() {
        player.onHostDestroy()
        audioChange.releaseAudio()
        super.onDestroyView()
    }

    /**
     * Returns the default [start, end] range for a new item, as fractions of the whole composite.
     * The span is 8000 in the units of player.duration; when it would run past the end, the range
     * is shifted back to finish at 1. For example, with a duration of 20000 and progress 0.8, the
     * span is 0.4 and the range is [0.6, 1.0]. At progress 0.3 it is [0.3, 0.7]. With a duration
     * of 4000 the span is 2, so the range is [0, 1].
     */
    fun computeItemRange(): FloatArray {
        val start = player.player.progress
        val minDuration = 8000 / player.duration.toFloat()
        val end = min(start + minDuration, 1f)
        val min = end - minDuration
        // if currentTime over last segment start time, return back segment
        return floatArrayOf(if (start > min) max(0f, min) else start, end)
    }

    override fun onPurchaseFailed(sku: String?) {
        super.onPurchaseFailed(sku)
        bottomStore.collapse()
        player.clearSelection()
    }

    override fun onPropertyMoved(property: Property<*>) {
        if (property is TrackProperty) {
            player.player.pause()
            audioChange.openTrack(requireContext(), property, player)
        }
    }

    override fun onPause() {
        // The progress listener is removed while paused and added back in onResume, so callbacks
        // arrive only while resumed.
        player.player.progressNotifier.removeListener(this)
        player.onHostPause()
        audioChange.pauseAudio()
        super.onPause()
    }

    override fun onPropertyStarted(property: Property<*>) {
        // This snapshot is taken when a property change begins, before it is applied.
        undoManager?.saveState(toolsSeek.properties!!)
    }

    override fun onResume() {
        super.onResume()
        player.player.progressNotifier.addListener(this)
        player.onHostResume()
    }

    override fun onPropertyResized(property: Property<*>) {
        undoManager?.saveState(toolsSeek.properties!!)
    }

    override fun onRecordAudio(uri: Uri, volume: Float, ms: Long) {
        Logger.debug("ToolsFragment", "addRecordAudio $uri, exists: ${uri.asFile().exists()}")
        addAudioTrack(uri, volume, ms, "")
    }

    override fun onVolumeChanged(volume: Float) {
        // The value passed in is used as playback progress. Updates are ignored while not playing.
        if (!player.player.isPlaying) {
            return
        }
        val ms = player.player.position
        toolsSeek.scrollTo(ms)
        player.updateProgress(volume)
        // Audio sync is skipped while tracks are disabled or offTogglePlay is set.
        if (player.player.audioTracks.isEnabled() && !player.offTogglePlay) {
            player.player.audioTracks.sync(volume, player.player)
        }
        editor.setProgress(volume)
        showTime(ms)
    }

    override fun onConfirm() {
        postDebouncedAction { screenTracker?.closeScreen(this) }
    }

    override fun onPurchaseCompleted(sku: String) {
        super.onPurchaseCompleted(sku)
        bottomStore.collapse()
        if (sku.contains("pack")) {
            Tracker.trackPackBuy(Tracker.ScreenSource.MULTISCREEN)
            val selected = bottomItems.findViewById<ItemsRecyclerView>(R.id.itemsList).selected
            if (selected != null) {
                invokeIfFilter(selected) { Tracker.trackFilterPurchase(it) }
            }
        }

    }

    override fun pausePlayback() {
        player?.stopPlaying()
    }

    override fun onTrackChanged(
        track: TrackProperty,
        f: Float,
        f1: Float,
        fadeIn: Float,
        fadeOut: Float,
        x: Float,
        y: Float
    ) {

        track.fadeIn = fadeIn
        track.fadeOut = fadeOut
        track.offsetX = x
        track.offsetY = y

        val child = toolsSeek.findPropertyView(track)
        if (child is PropertyView) {
            child.updateRange(track, f, f1)
        }
        track.start = f
        track.end = f1

        // State is saved after fade, offset and range have all been written, so one undo step
        // covers the whole track edit.
        undoManager?.saveState(toolsSeek.properties!!)
        player.player.restartAudio()
        // Clearing offTogglePlay lets onVolumeChanged resume syncing audio tracks with playback.
        player.offTogglePlay = false
    }

    /**
     * Back closes the open sheets in a fixed priority order. Unsaved undo history triggers a
     * warning before leaving. The event is always consumed.
     */
    override fun onBackPressed(): Boolean {

        if (bottomStore.isExpanded()) {
            bottomStore.collapse()
        } else if (bottomItems.isExpanded()) {
            bottomItems.collapse()
        } else if (audioChange.isExpanded()) {
            audioChange.collapse()
        } else if (canvasBottom.isExpanded()) {
            canvasBottom.collapse()
        } else if (bottomContrast.isExpanded()) {
            bottomContrast.collapse()
        } else if (undoManager?.hasUndo() == true) {
            WarningDialog.show(this)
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

    override fun onTrackDeleted(property: TrackProperty?) {
        if (property == null) {
            return
        }
        undoManager?.removeProperty(toolsSeek.properties!!, property)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // result of the audio library screen
        if (resultCode == Activity.RESULT_OK && requestCode == 9484) {
            val result = AudioLibraryActivity.parseResult(intent)
            if (result.uri != null) {
                Logger.debug("ToolsFragment", "addAudioFromLibrary $result, exists: ${result.uri.asFile().exists()}")
                addAudioTrack(result.uri, rewardedName = result.rewardedValue ?: "")
            }
        }
    }

    override fun pausePlayer() {
        player?.stopPlaying()
    }

    override fun onPurchaseCancelled(sku: String?) {
        super.onPurchaseCancelled(sku)
        bottomStore.collapse()
        player.clearSelection()
    }

    override fun onTextEdited(textProperty: TextProperty) {
        val manager = undoManager ?: return
        val properties = toolsSeek.properties ?: return
        // remove or add property for text
        if (textProperty.text.isBlank()) {
            manager.removeProperty(properties, textProperty)
        } else {
            if (properties.any { it.id == textProperty.id }) {
                manager.updateProperty(properties, textProperty)
            } else {
                // set default seek range
                val fs = computeItemRange()
                textProperty.start = fs[0]
                textProperty.end = fs[1]
                manager.addProperty(properties, textProperty)
            }
        }
        // The overlay progress is refreshed only during playback.
        if (player.player.isPlaying) {
            editor.setProgress(player.player.progress)
        }
    }

    override fun onPropertySelected(property: Property<*>) {
        // no-op
    }

    override fun onPropertyUpdated(property: Property<*>?) {
    }

    companion object Companion
}
