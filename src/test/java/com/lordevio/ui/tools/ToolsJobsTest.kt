package com.lordevio.ui.tools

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

/** Job 8: a sticker added in the tools editor, undone and redone, goes with the project to the export. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GlSurfaceViewShadow::class])
class ToolsJobsTest {

    @Test
    fun stickerIsUndoneRedoneAndExported() {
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
        val root = tools.requireView()
        val properties = { root.findViewById<ToolsSeekView>(R.id.toolsSeek).properties.orEmpty() }
        val canvas = root.findViewById<ECanvasPlayerView>(R.id.canvas_player_view)
        settle(10) { canvas.canvasSize != null } // the player has shown the video's first frame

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
