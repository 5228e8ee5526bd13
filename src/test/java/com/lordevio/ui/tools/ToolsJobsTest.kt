package com.lordevio.ui.tools

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import com.lordevio.core.filter.canvas.model.CanvasRatio
import com.lordevio.core.items.Filter
import com.lordevio.ui.canvas.CanvasRatioListView
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.AdProcessingFragment
import com.lordevio.ui.tools.adjust.ContrastSeekView
import com.lordevio.ui.tools.editor.DialogEditText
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
import shadows.GlSurfaceViewShadow

/** Job 8: each tool of the editor adds its edit (a sticker also through undo and redo), which goes with the project to the export. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GlSurfaceViewShadow::class])
class ToolsJobsTest {

    /** The tools editor opened on a 2 s clip, once the player has shown the video's first frame. */
    private fun openEditor(): Pair<MainActivity, ToolsFragment> {
        // The device's H.264 decoder, through which the player learns the video size; no frame is decoded.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileHigh).map {
                    CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel51 }
                }.toTypedArray())
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        ShadowMediaCodec.addDecoder("test.avc.decoder", ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { input, output -> output.put(input) })
        val clip = TestMedia.clip("tools.mp4", 2)
        val activity = mainActivity()
        activity.openAudioLibrary(Project(sourceUri = clip, action = Action.Music))
        settle()
        val tools = activity.currentFragment as ToolsFragment
        val canvas = tools.requireView().findViewById<ECanvasPlayerView>(R.id.canvas_player_view)
        settle(10) { canvas.canvasSize != null }
        return activity to tools
    }

    @Test
    fun stickerIsUndoneRedoneAndExported() {
        val (activity, tools) = openEditor()
        val root = tools.requireView()
        val properties = { root.findViewById<ToolsSeekView>(R.id.toolsSeek).properties.orEmpty() }

        root.findViewById<View>(R.id.stickers).performClick()
        settle()
        tapItem(root.findViewById<ItemsRecyclerView>(R.id.stickersPanel), 0)
        assertEquals(1, properties().size)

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
    }

    @Test
    fun eachOtherToolReachesTheExport() {
        val (activity, tools) = openEditor()
        val root = tools.requireView()
        val click = { id: Int -> root.findViewById<View>(id).performClick(); settle() }

        click(R.id.filters) // a free filter, tapped (previewed) then applied
        val filters = root.findViewById<ItemsRecyclerView>(R.id.filtersPanel)
        val at = Filter.values().indexOf(Filter.Invert)
        filters.scrollToPosition(at)
        settle()
        filters.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.container).performClick()
        root.findViewById<View>(R.id.bottomItems).findViewById<View>(R.id.done).performClick()

        click(R.id.text)
        val text = activity.supportFragmentManager.fragments.filterIsInstance<DialogEditText>().single().requireView()
        text.findViewById<EditText>(R.id.input).setText("Hello")
        text.findViewById<View>(R.id.doneButton).performClick()

        click(R.id.colorAdjustment) // brightness slider dragged to 80 %
        val seek = root.findViewById<ContrastSeekView>(R.id.brightnessSeek)
        val x = seek.trackBound.left + seek.trackBound.width() * 0.8f
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, seek.height / 2f, 0))

        click(R.id.canvas)
        tapItem(root.findViewById<CanvasRatioListView>(R.id.canvasRatio), CanvasRatio.Instagram4x5.ordinal)

        click(R.id.music) // the audio library hands back a track under request 9484
        val track = TestMedia.track("music.m4a", 1)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("KEY_AUDIO_TRACK_RESULT", track).putExtra("KEY_AUDIO_TRACK_TITLE", "Song"))

        click(R.id.record) // Robolectric's MediaRecorder records nothing, but the panel runs through
        val record = root.findViewById<View>(R.id.bottomRecord)
        repeat(2) { record.findViewById<View>(R.id.buttonRecord).performClick(); settle() }
        record.findViewById<View>(R.id.imageDone).performClick()

        click(R.id.soundToggle)
        click(R.id.actionButton)
        val watermark = activity.currentFragment as EvenBetterWatermarkFragment
        val data = watermark.project!!.toolsData!!
        assertEquals(listOf(Filter.Invert), data.filters.map { it.value })
        assertEquals(listOf("Hello"), data.texts.map { it.text })
        assertEquals(1.6f, data.colorAdjust!!.brightness, 0.01f)
        assertEquals(listOf(1080, 1350, 1080, 810), data.canvasData!!.size.let { listOf(it.outputWidth, it.outputHeight, it.videoWidth, it.videoHeight) })
        assertEquals(listOf("Song" to false, "" to true), data.tracks.map { it.name to it.isRecord })
        assertTrue(data.mute)

        // Keeping the watermark, the export starts processing the edit.
        watermark.requireView().findViewById<View>(R.id.purchaseText).performClick()
        settle()
        val processing = (activity.currentFragment as AdProcessingFragment).project!!
        assertEquals(Project.Processing.Tools, processing.processing)
        assertEquals(data.getAllProperties().size, processing.toolsData!!.getAllProperties().size)
    }

    @Test
    fun editAfterUndoDropsRedoAndHistorySurvivesRestore() {
        val undo = UndoManager()
        val first = StickerProperty(Sticker.values()[0], 0f, 0.5f)
        undo.addProperty(undo.current, first)
        undo.addProperty(undo.current, StickerProperty(Sticker.values()[1], 0.5f, 1f))
        undo.undo()
        assertTrue(undo.canRedo())
        undo.removeProperty(undo.current, first)
        assertFalse(undo.canRedo())
        assertEquals(0, undo.current.size)

        val parcel = Parcel.obtain()
        undo.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = UndoManager.CREATOR.createFromParcel(parcel)
        restored.undo()
        assertEquals(listOf(first.propertyId), restored.current.map { it.propertyId })
    }
}
