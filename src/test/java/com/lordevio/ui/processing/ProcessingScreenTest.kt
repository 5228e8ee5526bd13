package com.lordevio.ui.processing

import android.net.Uri
import android.os.Looper
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.widget.ProgressView
import com.lordevio.ui.router.Project
import com.lordevio.ui.sharing.SharingFragment
import editor.video.motion.fast.slow.R
import export.TestMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The processing screen starts the command, shows its progress, then opens the result to share or save. */
@RunWith(RobolectricTestRunner::class)
class ProcessingScreenTest {

    @Test
    fun progressFillsTheBarThenTheMutedVideoOpensOnTheSharingScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val uri = TestMedia.clip("screen.mp4", 3)
        // The tools screen hands on a muted clip (no watermark, so no GL pass).
        activity.onProjectDiscarded(Project(sourceComposite = SourceComposite(uri), sourceUri = uri,
            toolsData = ToolsProcessingData(watermark = false, mute = true), processing = Project.Processing.Tools))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.currentFragment as ProcessingFragment
        val bar = screen.requireView().findViewById<ProgressView>(R.id.progressBar)
        assertEquals(0f, bar.progress)

        // The screen sent its command to the service; Android would now run the intent.
        Robolectric.buildIntentService(CommandIntentService::class.java, shadowOf(activity.application).nextStartedService)
            .create().handleIntent()
        TestMedia.awaitResult()

        assertTrue(bar.progress > 0.9f)
        val output = App.commandPreferences().getState()!!.output!!
        assertEquals(3000.0, TestMedia.probe(output).durationMs.toDouble(), 250.0)
        val sharing = activity.currentFragment as SharingFragment
        assertEquals(Uri.fromFile(File(output)), sharing.project!!.outputFilePath)
    }
}
