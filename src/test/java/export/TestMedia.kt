package export

import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO
import android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.net.Uri
import android.os.Looper
import app.job.IdGenerator
import com.lordevio.core.ffmpeg.service.CommandBroadcastReceiver
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.ui.App
import com.lordevio.ui.router.Project
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.file.Files

/** Test media: clips made by the host's ffmpeg, read back with ffprobe, and the job runner. */
object TestMedia {
    data class Probe(val durationMs: Long, val width: Int, val height: Int, val hasAudio: Boolean)

    val dir: File by lazy { Files.createTempDirectory("clips").toFile() }

    private fun run(vararg args: String): String {
        val process = ProcessBuilder(*args).redirectErrorStream(true).start()
        val text = process.inputStream.bufferedReader().readText()
        assertEquals(text, 0, process.waitFor())
        return text
    }

    /** A testsrc clip, or another lavfi [source] (with a sine track at [sampleRate] when [audio]); its metadata is handed to Robolectric's retriever. */
    fun clip(name: String, seconds: Int, size: String = "320x240", audio: Boolean = true,
             source: String = "testsrc=duration=$seconds:size=$size:rate=25", sampleRate: Int = 44100): Uri {
        val file = File(dir, name)
        val sound = if (audio) arrayOf("-f", "lavfi", "-i", "sine=duration=$seconds:sample_rate=$sampleRate") else emptyArray()
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source,
            *sound, "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", file.path)
        val probe = probe(file.path)
        val uri = Uri.fromFile(file)
        val metadata = mapOf(METADATA_KEY_DURATION to "${probe.durationMs}", METADATA_KEY_HAS_VIDEO to "yes",
            METADATA_KEY_HAS_AUDIO to if (probe.hasAudio) "yes" else "no", METADATA_KEY_VIDEO_ROTATION to "0",
            METADATA_KEY_VIDEO_WIDTH to "${probe.width}", METADATA_KEY_VIDEO_HEIGHT to "${probe.height}")
        for (source in listOf(DataSource.toDataSource(file.path), DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)))
            metadata.forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(source, key, value) }
        return uri
    }

    /** A still frame in [file], e.g. a stop-motion shot or a photo for a template slot. */
    fun image(file: File, color: String = "red", size: String = "320x240"): File = file.also {
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=$color:size=$size", "-frames:v", "1", "-f", "mjpeg", it.path)
    }

    /** A music track (a quiet tone, about -38 dB) as a library download (shadows.MediaFileRetrieverShadow reads its length). */
    fun track(name: String, seconds: Int): Uri {
        val file = File(dir, name)
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=880:duration=$seconds", "-af", "volume=0.1", file.path)
        return Uri.fromFile(file)
    }

    /** The loudest sample of the file's sound from [from] s for [seconds] s, in dB (-91 is digital silence; clip() sounds at -18). */
    fun maxVolume(path: String, from: Double = 0.0, seconds: Double = 1e3): Double = Regex("max_volume: (-?[0-9.]+) dB")
        .find(run("ffmpeg", "-ss", "$from", "-t", "$seconds", "-i", path, "-af", "volumedetect", "-vn", "-f", "null", "-"))!!
        .groupValues[1].toDouble()

    /** The mean blue-difference (U) of the 100-pixel square at [x], [y] of the frame at [at] s: 240 for blue, 90 for red. */
    fun blueness(path: String, at: Double, x: Int, y: Int): Double = Regex("UAVG=([0-9.]+)").find(run("ffmpeg", "-ss", "$at",
        "-i", path, "-frames:v", "1", "-vf", "crop=100:100:$x:$y,signalstats,metadata=print", "-f", "null", "-"))!!.groupValues[1].toDouble()

    fun probe(path: String): Probe {
        val lines = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,width,height",
            "-of", "default=nw=1", path).lines()
        fun value(key: String) = lines.first { it.startsWith("$key=") }.substringAfter('=')
        return Probe((value("duration").toDouble() * 1000).toLong(), value("width").toInt(), value("height").toInt(),
            "codec_type=audio" in lines)
    }

    /** What the command listener heard, in order: "progress", then "success:<output>" or "error:<res>". */
    class Events : CommandBroadcastReceiver.CommandListener {
        val list = mutableListOf<String>()
        override fun onProgress(progress: Int, part: Int, countParts: Int) { list += "progress" }
        override fun onError(errorMsg: Int) { list += "error:$errorMsg" }
        override fun onSuccess(output: String?) { list += "success:$output" }
    }

    /** Sends [project] as the processing screen does, runs the service's intent and waits for the result. */
    fun render(project: Project, events: Events = Events()): Events {
        val app = RuntimeEnvironment.getApplication()
        val id = IdGenerator.nextId()
        // awaitResult waits for a result to be saved, so an earlier render's result goes first.
        App.commandPreferences().clear()
        CommandBroadcastReceiver.register(app, events, id)
        CommandIntentService.startEditing(app, id, project)
        Robolectric.buildIntentService(CommandIntentService::class.java, shadowOf(app).nextStartedService)
            .create().handleIntent()
        awaitResult()
        return events
    }

    /** Idles the main looper, where ffmpeg's exit is delivered, until a result is saved. */
    fun awaitResult() {
        val deadline = System.currentTimeMillis() + 120_000
        while (App.commandPreferences().getState() == null) {
            check(System.currentTimeMillis() < deadline) { "no command result" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
