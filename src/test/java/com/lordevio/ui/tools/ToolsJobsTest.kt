/*
 * Runs each editing tool end to end under Robolectric, with shadows for GL surfaces, EGL, media
 * retrieval, extraction and muxing. For each one it checks the project that reaches the watermark,
 * processing or sharing screen. pick is the shared entry: it registers an H.264 decoder, fills the
 * media store with one generated clip, opens a home card, selects the clip and, when the route
 * goes through the cut screen, passes it on. render handles the command service's queued intent on
 * the test thread and waits for TestMedia, so real output files can be probed; editor waits until
 * the canvas player knows the video size. The last tests drive multi-touch gestures on a text item
 * and use UndoManager directly, including a parcel round trip.
 */
package com.lordevio.ui.tools

import android.app.Activity
import android.provider.MediaStore
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.App
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.ComposeTaps.tapText
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.quality.QualityDialog
import com.lordevio.ui.edit.player.SurfacePlayerView
import com.lordevio.ui.gallery.bottom.GallerySelectedBottomSheet
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.speed.SpeedFragment
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import java.io.File
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import com.lordevio.core.filter.canvas.model.CanvasRatio
import com.lordevio.core.items.Filter
import com.lordevio.ui.canvas.CanvasRatioListView
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.tools.adjust.ContrastSeekView
import com.lordevio.ui.tools.editor.DialogEditText
import com.lordevio.ui.tools.editor.widget.TextView
import org.robolectric.Shadows.shadowOf
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Parcel
import com.lordevio.core.filter.player.ECanvasPlayerView
import com.lordevio.core.items.Sticker
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.UndoManager
import android.view.View
import com.lordevio.ui.tools.running.watermark.EvenBetterWatermarkFragment
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.tools.widget.ToolsSeekView
import com.lordevio.ui.tools.widget.bottom.ItemsRecyclerView
import editor.video.motion.fast.slow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import export.TestMedia
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import shadows.CodecSurfaceShadow
import shadows.EglExtShadow
import shadows.EglWindowShadow
import shadows.GlSurfaceViewShadow
import shadows.MediaFileExtractorShadow
import shadows.MediaFileMuxerShadow
import shadows.MediaFileRetrieverShadow
import com.lordevio.ui.sharing.SharingFragment
import com.lordevio.ui.subscription.SubscriptionActivity
import com.lordevio.ui.audio.AudioLibraryActivity

/** Each tool of the editor adds its edit (a sticker also through undo and redo), which goes with the project to the export. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GlSurfaceViewShadow::class, CodecSurfaceShadow::class, EglWindowShadow::class, EglExtShadow::class,
    MediaFileRetrieverShadow::class, MediaFileExtractorShadow::class, MediaFileMuxerShadow::class])
class ToolsJobsTest {

    /** Home's [card], then the gallery's one clip of [seconds] s, handed on untrimmed by the cut screen when [cut]. */
    private fun pick(card: Int, seconds: Int = 2, cut: Boolean = true): MainActivity {
        // The device's H.264 decoder, through which the player learns the video size; no frame is decoded.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileHigh).map {
                    // Each listed profile is paired with level 5.1, so a clip in either Baseline
                    // or High profile finds a decoder that matches.
                    CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel51 }
                }.toTypedArray())
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        // The decoder copies each input buffer to output unchanged, with 1 shl 20 = 1,048,576
        // bytes of buffer on each side.
        ShadowMediaCodec.addDecoder("test.avc.decoder", ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { input, output -> output.put(input) })
        // The clip lasts seconds, 2 s by default.
        val clip = TestMedia.clip("tools.mp4", seconds)
        // The store lists only this clip, so gallery position 0 is always it.
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, listOf(File(clip.path!!)))
        // An empty image store keeps pictures out of the gallery grid.
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        val activity = mainActivity()
        acceptPrivacy(activity)
        tapHomeCard(activity, card)
        val gallery = activity.currentFragment!!.requireView()
        // Tapping item 0 selects the clip; the bottom sheet that then appears holds the button
        // that moves on.
        tapItem(gallery.find<GalleryRecyclerView>()!!, 0)
        gallery.find<GallerySelectedBottomSheet>()!!.getViews().button!!.performClick()
        settle()
        // Routes that skip the cut screen, such as effects, pass cut = false, since the current
        // fragment would not be a CutFragment and the cast would fail.
        if (cut) {
            val cut = (activity.currentFragment as CutFragment).requireView()
            // Waits for the cut screen's player to be ready before tapping on.
            settle(10) { cut.findViewById<SurfacePlayerView>(R.id.webcamPlayer).player.isReady }
            cut.findViewById<View>(R.id.left).performClick()
            settle()
        }
        return activity
    }

    /** The processing screen started the render; Android runs the service's intent, and the next screen opens. */
    private fun render(activity: MainActivity) {
        // Only the processing screen starts the render, so the test fails early if another screen
        // is current.
        assertTrue(activity.currentFragment is ProcessingFragment)
        // The next started service intent is the processing screen's command; building the service
        // and handling that intent runs it on the test thread.
        Robolectric.buildIntentService(CommandIntentService::class.java, shadowOf(activity.application).nextStartedService)
            .create().handleIntent()
        // awaitResult blocks until TestMedia sees the render finish; settle then lets the app move
        // to the next screen.
        TestMedia.awaitResult()
        settle()
    }

    /** The tools editor that opened, once the player has shown the video's first frame. */
    private fun editor(activity: MainActivity): ToolsFragment {
        val tools = activity.currentFragment as ToolsFragment
        val canvas = tools.requireView().findViewById<ECanvasPlayerView>(R.id.canvas_player_view)
        // canvasSize stays null until the player has measured the video, and checks on canvas data
        // made before then would see no size.
        settle(10) { canvas.canvasSize != null }
        return tools
    }

    /** The tools editor as the user reaches it from the speed card: the speed screen applied untouched or (when [fast]) with a fast segment rendered first. */
    private fun openEditor(fast: Boolean = false): Pair<MainActivity, ToolsFragment> {
        // The speed card is the route into the editor: gallery, cut screen, then speed screen.
        val activity = pick(R.string.multiscreen_section_speed)
        val speed = (activity.currentFragment as SpeedFragment).requireView()
        if (fast) {
            val player = speed.findViewById<SurfacePlayerView>(R.id.playerView).player
            settle(10) { player.isReady }
            // With no seek, the fast segment is added where the player stands after loading; the
            // later 1000 ms check relies on it covering the whole 2 s clip.
            speed.findViewById<View>(R.id.fastButton).performClick()
            settle()
        }
        speed.findViewById<View>(R.id.applyButton).performClick()
        settle()
        // Only a changed speed needs a render: the quality dialog and render happen just with a
        // segment, while an untouched apply goes straight to the editor.
        if (fast) {
            val dialog = activity.supportFragmentManager.findFragmentByTag(QualityDialog::class.java.name) as QualityDialog
            // The high-quality option is chosen by its label.
            tapText(dialog.requireView(), activity.getString(R.string.quality_high))
            settle()
            render(activity)
        }
        return activity to editor(activity)
    }

    @Test
    fun reversedClipKeepsItsSoundAndOpensInTheToolsEditor() {
        // Reverse takes a 6 s clip through the cut screen; the render's output then opens in the
        // editor.
        val activity = pick(R.string.main_reverse, seconds = 6)
        render(activity)
        val output = editor(activity).project!!.resultUri!!.path!!
        // The editor's result is the file that the command state records as its output.
        assertEquals(App.commandPreferences().getState()!!.output, output)
        val shown = TestMedia.probe(output)
        // Probing the file on disk checks the real render: the reversed clip keeps its 6 s length
        // and an audio stream.
        assertEquals(6000.0, shown.durationMs.toDouble(), 150.0)
        assertTrue(shown.hasAudio)
    }

    @Test
    fun effectsCardOpensThePickedClipInTheEditorAndExportsIt() {
        val activity = pick(R.string.main_effects, cut = false)
        val tools = editor(activity)
        // The effects card is recorded as the project's action.
        assertEquals(Action.Effects, tools.project!!.action)
        // With no edit, the export hands the picked clip itself to the sharing screen.
        tools.requireView().findViewById<View>(R.id.actionButton).performClick()
        settle(3)
        val shared = (activity.currentFragment as SharingFragment).project!!.resultUri!!.path
        // The shared path is the picked clip in TestMedia's folder, not a rendered copy.
        assertEquals(File(TestMedia.dir, "tools.mp4").path, shared)
    }

    @Test
    fun fastClipRenderedFromTheSpeedScreenOpensInTheToolsEditor() {
        val (_, tools) = openEditor(fast = true)
        val shown = tools.project!!.sourceUri!!
        // The editor's source is the speed render's output rather than the picked clip.
        assertEquals(App.commandPreferences().getState()!!.output, shown.path)
        // The whole 2 s clip was sped up twice.
        assertEquals(1000.0, TestMedia.probe(shown.path!!).durationMs.toDouble(), 150.0)
    }

    @Test
    fun stickerIsUndoneRedoneAndExported() {
        val (activity, tools) = openEditor()
        val root = tools.requireView()
        // Read anew on each call, so it shows the seek view's list after every undo or redo;
        // orEmpty treats a missing list as empty.
        val properties = { root.findViewById<ToolsSeekView>(R.id.toolsSeek).properties.orEmpty() }

        root.findViewById<View>(R.id.stickers).performClick()
        settle()
        // Tapping the first sticker adds one sticker to the timeline.
        tapItem(root.findViewById<ItemsRecyclerView>(R.id.stickersPanel), 0)
        assertEquals(1, properties().size)

        // Undo takes the sticker off the seek view, and redo puts it back.
        root.findViewById<View>(R.id.undoButton).performClick()
        settle()
        assertEquals(0, properties().size)
        root.findViewById<View>(R.id.redoButton).performClick()
        settle()
        assertEquals(1, properties().size)

        root.findViewById<View>(R.id.actionButton).performClick()
        settle(3)
        // Unpaid, the export goes by the watermark screen with the edit, on a canvas of the video's size.
        val watermark = activity.currentFragment as EvenBetterWatermarkFragment
        assertEquals(Project.Processing.Tools, watermark.project!!.processing)
        val data = watermark.project!!.toolsData!!
        assertEquals(1, data.stickers.size)
        assertTrue(data.watermark)
        assertEquals(listOf(320, 240), data.canvasData!!.size.let { listOf(it.outputWidth, it.outputHeight) })
        assertNull(data.colorAdjust) // the colour tool, never opened, leaves the colours as they are

        // Keeping the watermark, the render's output opens on the sharing screen: an MP4 of the clip's size and length.
        watermark.requireView().findViewById<View>(R.id.purchaseText).performClick()
        settle()
        render(activity)
        // The sharing screen may open only after the render's result is handled, so the test waits
        // for it.
        settle(10) { activity.currentFragment is SharingFragment }
        val output = TestMedia.probe(App.commandPreferences().getState()!!.output!!)
        assertEquals(listOf(320, 240), listOf(output.width, output.height))
        assertEquals(2000.0, output.durationMs.toDouble(), 100.0)
        // The screen's player opens it and tells the view its length.
        val player = (activity.currentFragment as SharingFragment).requireView().findViewById<SurfacePlayerView>(R.id.player)
        // duration stays 0 until the player has opened the file.
        settle(10) { player.duration > 0 }
        assertEquals(2000.0, player.duration.toDouble(), 100.0)
    }

    @Test
    fun lockedFilterOffersTheSubscription() {
        val (activity, tools) = openEditor()
        val root = tools.requireView()
        root.findViewById<View>(R.id.filters).performClick()
        settle()
        val filters = root.findViewById<ItemsRecyclerView>(R.id.filtersPanel)
        // Takes the first filter that the purchases store reports as unavailable; the test assumes
        // one exists, since indexOfFirst would give -1.
        val at = Filter.values().indexOfFirst { !App.purchases().isAvailable(it) }
        // Scrolls first because a view holder exists only for positions that are laid out.
        filters.scrollToPosition(at)
        settle()
        filters.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.container).performClick()
        settle()
        // Tapping a locked filter shows the rewarded store panel, whose premium button starts the
        // subscription screen.
        root.findViewById<View>(R.id.rewardedStore).findViewById<View>(R.id.premiumButton).performClick()
        settle()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachOtherToolReachesTheExport() {
        val (activity, tools) = openEditor()
        val root = tools.requireView()
        // Each tool click is followed by settle, so that its panel or dialog is up before it is
        // used.
        val click = { id: Int -> root.findViewById<View>(id).performClick(); settle() }

        click(R.id.filters) // a free filter, tapped (previewed) then applied
        val filters = root.findViewById<ItemsRecyclerView>(R.id.filtersPanel)
        // Invert's position in the list is its enum index.
        val at = Filter.values().indexOf(Filter.Invert)
        filters.scrollToPosition(at)
        settle()
        filters.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.container).performClick()
        root.findViewById<View>(R.id.bottomItems).findViewById<View>(R.id.done).performClick()

        click(R.id.text)
        // The text tool opens a DialogEditText; single fails the test unless exactly one is
        // attached.
        val text = activity.supportFragmentManager.fragments.filterIsInstance<DialogEditText>().single().requireView()
        text.findViewById<EditText>(R.id.input).setText("Hello")
        text.findViewById<View>(R.id.doneButton).performClick()

        click(R.id.colorAdjustment) // brightness slider dragged to 80 %
        val seek = root.findViewById<ContrastSeekView>(R.id.brightnessSeek)
        // x lies 80 % along the track: on a track from 40 to 540 px, x = 40 + 500 × 0.8 = 440.
        val x = seek.trackBound.left + seek.trackBound.width() * 0.8f
        // A single ACTION_DOWN at that point sets the value, which is later expected as brightness
        // 1.6.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, seek.height / 2f, 0))

        click(R.id.canvas)
        // The ratio list follows enum order, so the 4:5 item sits at Instagram4x5.ordinal.
        tapItem(root.findViewById<CanvasRatioListView>(R.id.canvasRatio), CanvasRatio.Instagram4x5.ordinal)

        click(R.id.music) // the audio library hands back a track under request 9484
        val track = TestMedia.track("music.m4a", 1)
        // nextStartedActivityForResult keeps the request code, which receiveResult needs to route
        // the answer back.
        val library = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AudioLibraryActivity::class.java.name, library.component!!.className)
        // The result carries the track and its title, which the editor keeps as a named,
        // non-recorded track.
        shadowOf(activity).receiveResult(library, Activity.RESULT_OK,
            Intent().putExtra("KEY_AUDIO_TRACK_RESULT", track).putExtra("KEY_AUDIO_TRACK_TITLE", "Song"))

        click(R.id.record) // Robolectric's MediaRecorder records nothing, but the panel runs through
        val record = root.findViewById<View>(R.id.bottomRecord)
        // Two clicks start and then stop recording; done then adds the recording as a track with
        // an empty name, checked below.
        repeat(2) { record.findViewById<View>(R.id.buttonRecord).performClick(); settle() }
        record.findViewById<View>(R.id.imageDone).performClick()

        // soundToggle mutes the clip's own audio, later seen as data.mute.
        click(R.id.soundToggle)
        click(R.id.actionButton)
        val watermark = activity.currentFragment as EvenBetterWatermarkFragment
        val data = watermark.project!!.toolsData!!
        // Every tool's edit has to be in the tools data handed to the watermark screen.
        assertEquals(listOf(Filter.Invert), data.filters.map { it.value })
        assertEquals(listOf("Hello"), data.texts.map { it.text })
        // Only the dragged slider moved: contrast and saturation stay neutral.
        assertEquals(listOf(1.6f, 0f, 1f), data.colorAdjust!!.let { listOf(it.brightness, it.contrast, it.saturation) })
        // The smallest 4:5 size as wide as the clip and the screen's canvas, not the largest one.
        assertEquals(listOf(480, 600, 480, 360), data.canvasData!!.size.let { listOf(it.outputWidth, it.outputHeight, it.videoWidth, it.videoHeight) })
        // The library track comes first and the recording second.
        assertEquals(listOf("Song" to false, "" to true), data.tracks.map { it.name to it.isRecord })
        assertTrue(data.mute)

        // Keeping the watermark, the processing screen sends the edit to the render service.
        watermark.requireView().findViewById<View>(R.id.purchaseText).performClick()
        settle()
        val processing = sentToRender(activity)
        assertEquals(Project.Processing.Tools, processing.processing)
        // The render gets as many properties as the watermark screen held, so none are lost on the
        // way.
        assertEquals(data.getAllProperties().size, processing.toolsData!!.getAllProperties().size)
    }

    /** One touch [action] on the screen, with the fingers [ids] at the window points [at], in that order. */
    private fun touch(root: View, action: Int, ids: IntArray, vararg at: Pair<Float, Float>) {
        // Pointer i gets id ids[i] and sits at at[i], so ids and at must have the same length.
        val properties = Array(ids.size) { MotionEvent.PointerProperties().apply { id = ids[it]; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(ids.size) { MotionEvent.PointerCoords().apply { x = at[it].first; y = at[it].second } }
        // Dispatched from the root view, so the touch reaches whichever child lies under the
        // points, as a real touch would.
        root.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun textTurnedWithTwoFingersThenDraggedWithOneFollowsTheFinger() {
        val (activity, tools) = openEditor()
        val root = tools.requireView()
        root.findViewById<View>(R.id.text).performClick()
        settle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogEditText>().single().requireView()
        dialog.findViewById<EditText>(R.id.input).setText("Hello")
        dialog.findViewById<View>(R.id.doneButton).performClick()
        settle()
        val text = root.find<TextView>()!!
        // The text's centre in window coordinates, to match touches dispatched from the root view.
        val at = IntArray(2).also { text.getLocationInWindow(it) }
        val x = at[0] + text.width / 2f
        val y = at[1] + text.height / 2f

        // Two fingers turn the text by about 27°, the first one lifts, and the second drags it by (12, 6).
        touch(root, MotionEvent.ACTION_DOWN, intArrayOf(0), x to y)
        // The second finger goes down 40 px to the right; its pointer index 1 is encoded in the
        // action bits.
        touch(root, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), intArrayOf(0, 1), x to y, x + 40 to y)
        // The second finger moves 20 px down, so the line between the fingers turns from (40, 0)
        // to (40, 20): atan(20/40) = 26.57°, the 26.6 checked below.
        touch(root, MotionEvent.ACTION_MOVE, intArrayOf(0, 1), x to y, x + 40 to y + 20)
        // The first finger lifts, leaving only finger 1 down.
        touch(root, MotionEvent.ACTION_POINTER_UP, intArrayOf(0, 1), x to y, x + 40 to y + 20)
        assertEquals(26.6f, text.rotation, 0.1f)
        val start = text.translationX to text.translationY
        // Finger 1 moves from (x+40, y+20) to (x+52, y+26), a drag of (12, 6).
        touch(root, MotionEvent.ACTION_MOVE, intArrayOf(1), x + 52 to y + 26)
        touch(root, MotionEvent.ACTION_UP, intArrayOf(1), x + 52 to y + 26)
        // The translation grows by exactly the drag, so the text does not jump when the gesture
        // goes from two fingers to one.
        assertEquals(start.first + 12f, text.translationX, 0.01f)
        assertEquals(start.second + 6f, text.translationY, 0.01f)
    }

    @Test
    fun editAfterUndoDropsRedoAndHistorySurvivesRestore() {
        // UndoManager is tested on its own, with no screen.
        val undo = UndoManager()
        val first = StickerProperty(Sticker.values()[0], 0f, 0.5f)
        // Each add is recorded against the current list; after two adds and one undo, the second
        // sticker can be redone.
        undo.addProperty(undo.current, first)
        undo.addProperty(undo.current, StickerProperty(Sticker.values()[1], 0.5f, 1f))
        undo.undo()
        assertTrue(undo.canRedo())
        // A new edit after an undo clears the redo history; removing the first sticker leaves the
        // current list empty.
        undo.removeProperty(undo.current, first)
        assertFalse(undo.canRedo())
        assertEquals(0, undo.current.size)

        val parcel = Parcel.obtain()
        // Writing to a Parcel and reading it back must keep the undo history, not just the current
        // list.
        undo.writeToParcel(parcel, 0)
        // The read position is reset to 0 so that the parcel is read from its start.
        parcel.setDataPosition(0)
        val restored = UndoManager.CREATOR.createFromParcel(parcel)
        // Undoing after the restore brings the first sticker back, which shows that the step
        // before its removal was kept.
        restored.undo()
        assertEquals(listOf(first.propertyId), restored.current.map { it.propertyId })
    }
}
