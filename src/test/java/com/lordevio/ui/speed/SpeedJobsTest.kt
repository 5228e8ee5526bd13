package com.lordevio.ui.speed

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.ComposeTaps.tapHomeCard
import com.lordevio.ui.EditingFixtures.sentToRender
import com.lordevio.ui.EditingFixtures.acceptPrivacy
import com.lordevio.ui.EditingFixtures.find
import com.lordevio.ui.EditingFixtures.mainActivity
import com.lordevio.ui.EditingFixtures.mediaStore
import com.lordevio.ui.EditingFixtures.settle
import com.lordevio.ui.EditingFixtures.tapItem
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.quality.QualityDialog
import com.lordevio.ui.edit.player.SurfacePlayerView
import com.lordevio.ui.edit.player.property.PlaybackSpeed
import com.lordevio.ui.gallery.bottom.GallerySelectedBottomSheet
import com.lordevio.ui.gallery.widget.GalleryRecyclerView
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.Project
import com.lordevio.ui.speed.widget.SpeedSeekView
import editor.video.motion.fast.slow.R
import export.TestMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import shadows.GlSurfaceViewShadow
import java.io.File

/** Slow and fast segments are set on the speed screen, one step is undone, and the rest goes to processing. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GlSurfaceViewShadow::class])
class SpeedJobsTest {

    /** Opens the speed screen from the home card on [clip], a video of the given length. */
    private fun openSpeedScreen(clip: Uri, millis: Long): Pair<MainActivity, SpeedFragment> {
        // The device's H.264 decoder, so that the player gets ready and has a playhead.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                    profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel51 })) // ffmpeg's libx264 profile
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        ShadowMediaCodec.addDecoder("test.avc.decoder", ShadowMediaCodec.CodecConfig(1 shl 20, 1 shl 20) { input, output -> output.put(input) })
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, listOf(File(clip.path!!)), millis)
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, emptyList())
        val activity = mainActivity().apply { acceptPrivacy(this); tapHomeCard(this, R.string.multiscreen_section_speed) }
        val gallery = activity.currentFragment!!.requireView()
        tapItem(gallery.find<GalleryRecyclerView>()!!, 0)
        gallery.find<GallerySelectedBottomSheet>()!!.getViews().button!!.performClick()
        settle()

        // The clip is not trimmed, so the cut screen (once it shows the clip) hands it straight to the speed screen.
        val cut = (activity.currentFragment as CutFragment).requireView()
        settle(10) { cut.findViewById<SurfacePlayerView>(R.id.webcamPlayer).player.isReady }
        cut.findViewById<View>(R.id.left).performClick()
        settle()
        return activity to activity.currentFragment as SpeedFragment
    }

    @Test
    fun slowAndFastSegmentsAreSentToProcessing() {
        val clip = TestMedia.clip("speed.mp4", 20)
        val (activity, speed) = openSpeedScreen(clip, 20000)
        val root = speed.requireView()
        val seek = root.findViewById<SpeedSeekView>(R.id.seekView)
        val player = root.findViewById<SurfacePlayerView>(R.id.playerView).player
        settle(10) { player.isReady }
        assertTrue(player.isReady)

        // Move the playhead as the frame strip does, then tap an add button there (a new
        // segment is about 6 s long here, cut short by the next one).
        fun addAt(millis: Long, button: Int) {
            seek.seekListener!!.onSeek(millis)
            settle(10) { player.isReady }
            root.findViewById<View>(button).performClick()
            settle()
        }
        addAt(2000, R.id.slowButton)
        addAt(10000, R.id.fastButton)
        addAt(17000, R.id.slowButton)
        assertEquals(3, seek.properties.size)
        root.findViewById<View>(R.id.undo).performClick()
        settle()
        assertEquals(2, seek.properties.size)

        root.findViewById<View>(R.id.applyButton).performClick()
        settle()
        // The quality dialog's first option (high) reports to its host.
        val dialog = activity.supportFragmentManager.findFragmentByTag(QualityDialog::class.java.name) as QualityDialog
        dialog.host!!.onQuality(Quality.HIGH)
        settle()

        val sent = sentToRender(activity)
        assertEquals(Project.Processing.Speed, sent.processing)
        assertEquals(clip, sent.composite!!.getSingleUri())
        val speeds = sent.speeds!!.sortedBy { it.start }
        assertEquals(listOf(PlaybackSpeed.Slow to -2f, PlaybackSpeed.Fast to 2f), speeds.map { it.key to it.speed })
        assertEquals(0.1, speeds[0].start.toDouble(), 0.02)
        assertEquals(0.5, speeds[1].start.toDouble(), 0.02)
        assertTrue(speeds.all { it.end > it.start } && speeds[0].end <= speeds[1].start)
    }

    @Test
    fun framesOfTheSpeedScreenCoverTheWholeClip() {
        val clip = TestMedia.clip("grid.mp4", 20, audio = false)
        val (_, speed) = openSpeedScreen(clip, 20000)
        // The 20 s clip ends on the 2 s frame grid: ten frames, the last as wide as the others.
        val frames = speed.requireView().findViewById<SpeedSeekView>(R.id.seekView).frames()!!
        assertEquals(listOf(20000L), frames.takeLast(1).map { it.endMs })
        assertTrue(frames.all { it.width() == frames[0].width() })
    }
}
