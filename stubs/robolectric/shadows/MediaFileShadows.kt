// Stand-in for the device's media framework reading and writing files under Robolectric: the retriever and the extractor answer for any real file from the file itself (the host's ffprobe), and the muxer writes an MP4 with the host's ffmpeg (blank video of the track's size at the sample times, and the source's sound where extracted sound was written).
package shadows

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.Collections
import java.util.WeakHashMap

/** A media file as ffprobe reads it: its length, its audio and video tracks and, if asked for, their samples in file order. */
class ProbedMedia(val file: File, val durationUs: Long, val tracks: List<Track>, val samples: List<Sample>) {
    class Track(val stream: Int, val format: MediaFormat)
    class Sample(val track: Int, val timeUs: Long, val size: Int, val position: Long, val sync: Boolean)

    companion object {
        private val mimes = mapOf("h264" to MediaFormat.MIMETYPE_VIDEO_AVC, "hevc" to MediaFormat.MIMETYPE_VIDEO_HEVC,
            "mpeg4" to MediaFormat.MIMETYPE_VIDEO_MPEG4, "vp8" to MediaFormat.MIMETYPE_VIDEO_VP8,
            "vp9" to MediaFormat.MIMETYPE_VIDEO_VP9, "aac" to MediaFormat.MIMETYPE_AUDIO_AAC,
            "mp3" to MediaFormat.MIMETYPE_AUDIO_MPEG, "opus" to MediaFormat.MIMETYPE_AUDIO_OPUS,
            "vorbis" to MediaFormat.MIMETYPE_AUDIO_VORBIS, "flac" to MediaFormat.MIMETYPE_AUDIO_FLAC)

        /** The file a path or a file: URI names. */
        fun fileOf(source: String): File? =
            if (source.startsWith("/")) File(source) else Uri.parse(source).takeIf { it.scheme == "file" }?.path?.let(::File)

        /** The media in [source], or null where it is no file, no audio or video (e.g. a still image) or ffprobe fails. */
        fun read(source: String, withSamples: Boolean): ProbedMedia? {
            val file = fileOf(source)?.takeIf { it.isFile } ?: return null
            val entries = "format=duration,format_name:stream=index,codec_type,codec_name,width,height,duration,sample_rate," +
                "channels:stream_side_data=rotation:stream_disposition=attached_pic" +
                if (withSamples) ":packet=stream_index,pts_time,dts_time,size,pos,flags" else ""
            val process = ProcessBuilder("ffprobe", "-v", "error", "-of", "json", "-show_entries", entries, file.path).start()
            val text = process.inputStream.bufferedReader().readText()
            if (process.waitFor() != 0) return null
            val json = JSONObject(text)
            val format = json.getJSONObject("format")
            if (format.optString("format_name").let { it.endsWith("_pipe") || it.startsWith("image2") }) return null
            val streams = json.optJSONArray("streams") ?: return null
            val samples = mutableListOf<Sample>()
            val tracks = (0 until streams.length()).map { streams.getJSONObject(it) }.filter {
                it.optString("codec_type") in setOf("audio", "video") && it.optJSONObject("disposition")?.optInt("attached_pic") != 1
            }
            val packets = json.optJSONArray("packets")
            val sizes = tracks.map { stream -> (0 until (packets?.length() ?: 0)).map { packets!!.getJSONObject(it) }
                .filter { it.getInt("stream_index") == stream.getInt("index") }.maxOfOrNull { it.getInt("size") } ?: 0 }
            val result = tracks.mapIndexed { i, stream ->
                val name = stream.optString("codec_name")
                val duration = (stream.optString("duration").toDoubleOrNull() ?: format.optString("duration").toDoubleOrNull() ?: 0.0)
                val trackFormat = if (stream.getString("codec_type") == "video") {
                    MediaFormat.createVideoFormat(mimes[name] ?: "video/$name", stream.getInt("width"), stream.getInt("height")).apply {
                        val rotation = stream.optJSONArray("side_data_list")?.optJSONObject(0)?.optInt("rotation") ?: 0
                        // ffprobe counts turns counter-clockwise, Android clockwise.
                        if (rotation % 360 != 0) setInteger(MediaFormat.KEY_ROTATION, (360 - rotation % 360) % 360)
                    }
                } else {
                    MediaFormat.createAudioFormat(mimes[name] ?: "audio/$name", stream.optString("sample_rate").toInt(), stream.getInt("channels"))
                }
                trackFormat.setLong(MediaFormat.KEY_DURATION, (duration * 1e6).toLong())
                if (sizes[i] > 0) trackFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sizes[i])
                Track(stream.getInt("index"), trackFormat)
            }
            for (i in 0 until (packets?.length() ?: 0)) {
                val packet = packets!!.getJSONObject(i)
                val track = result.indexOfFirst { it.stream == packet.getInt("stream_index") }
                val flags = packet.optString("flags")
                if (track < 0 || 'D' in flags) continue
                val time = packet.optString("pts_time").toDoubleOrNull() ?: packet.optString("dts_time").toDouble()
                samples += Sample(track, (time * 1e6).toLong(), packet.getInt("size"), packet.optString("pos").toLongOrNull() ?: -1, 'K' in flags)
            }
            val durationUs = ((format.optString("duration").toDoubleOrNull() ?: 0.0) * 1e6).toLong()
            return if (result.isEmpty()) null else ProbedMedia(file, durationUs, result, samples)
        }

        /** Where each format the extractor handed out came from: the file and its stream, which the muxer copies sound from. */
        internal val origins: MutableMap<MediaFormat, Pair<File, Int>> = Collections.synchronizedMap(WeakHashMap())
    }
}

/** Robolectric's retriever, answering for a real file from the file; other sources keep what a test registered. */
@Implements(MediaMetadataRetriever::class)
class MediaFileRetrieverShadow : ShadowMediaMetadataRetriever() {
    private var probed: Map<Int, String>? = null

    override fun setDataSource(dataSource: DataSource) {
        super.setDataSource(dataSource)
        probed = null
        val media = ProbedMedia.read(ReflectionHelpers.getField(dataSource, "dataSource"), withSamples = false) ?: return
        val video = media.tracks.map { it.format }.firstOrNull { it.getString(MediaFormat.KEY_MIME)!!.startsWith("video/") }
        val audio = media.tracks.any { it.format.getString(MediaFormat.KEY_MIME)!!.startsWith("audio/") }
        // Only duration, track count, audio and video presence, video size and rotation are
        // answered for a probed file; any other key, such as the MIME type or bit rate a device's
        // retriever gives, comes back null here.
        probed = listOfNotNull(MediaMetadataRetriever.METADATA_KEY_DURATION to "${media.durationUs / 1000}",
            MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS to "${media.tracks.size}",
            if (audio) MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to "yes" else null,
            video?.let { MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes" },
            video?.let { MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "${it.getInteger(MediaFormat.KEY_WIDTH)}" },
            video?.let { MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "${it.getInteger(MediaFormat.KEY_HEIGHT)}" },
            video?.let { MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "${it.getInteger(MediaFormat.KEY_ROTATION, 0)}" }).toMap()
    }

    @Implementation
    override fun extractMetadata(keyCode: Int): String? = probed.let { if (it != null) it[keyCode] else super.extractMetadata(keyCode) }
}

/** The extractor of a real file: its tracks, and their samples in file order, read from the file. */
@Implements(MediaExtractor::class)
class MediaFileExtractorShadow {
    private var media: ProbedMedia? = null
    private var data: RandomAccessFile? = null
    private val selected = sortedSetOf<Int>()
    private var current = -1

    @Implementation
    protected fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) = open(uri.toString())

    @Implementation
    protected fun setDataSource(path: String) = open(path)

    @Implementation
    protected fun setDataSource(path: String, headers: Map<String, String>?) = open(path)

    private fun open(source: String) {
        media = ProbedMedia.read(source, withSamples = true) ?: throw IOException("Failed to instantiate extractor.")
    }

    @Implementation
    protected fun getTrackCount(): Int = media?.tracks?.size ?: 0

    @Implementation
    protected fun getTrackFormat(index: Int): MediaFormat {
        val media = media!!
        val track = media.tracks[index]
        // The format holds only MIME type, size or sample rate and channels, duration, largest
        // sample size and rotation, without the codec-specific data (csd-0 and the like) a
        // device's extractor puts in video and AAC formats.
        return MediaFormat(track.format).also { ProbedMedia.origins[it] = media.file to track.stream }
    }

    @Implementation
    protected fun selectTrack(index: Int) { selected += index; current = next(-1) }

    @Implementation
    protected fun unselectTrack(index: Int) { selected -= index; current = next(-1) }

    private fun next(from: Int): Int {
        val samples = media?.samples ?: return -1
        return (from + 1 until samples.size).firstOrNull { samples[it].track in selected } ?: -1
    }

    private fun sample() = media?.samples?.getOrNull(current)

    @Implementation
    protected fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        val sample = sample() ?: return -1
        require(buffer.capacity() - offset >= sample.size) { "buffer of ${buffer.capacity()} bytes for a sample of ${sample.size}" }
        val bytes = ByteArray(sample.size)
        // Where ffprobe gave no file position the sample is handed out as zeros, whereas a
        // device's extractor returns the sample's real bytes.
        if (sample.position >= 0) {
            val file = data ?: RandomAccessFile(media!!.file, "r").also { data = it }
            file.seek(sample.position)
            file.readFully(bytes)
        }
        buffer.clear()
        buffer.position(offset)
        buffer.put(bytes)
        buffer.limit(offset + sample.size)
        buffer.position(offset)
        return sample.size
    }

    @Implementation
    protected fun advance(): Boolean {
        current = next(current)
        return current >= 0
    }

    @Implementation
    protected fun getSampleTime(): Long = sample()?.timeUs ?: -1

    @Implementation
    protected fun getSampleFlags(): Int = sample()?.let { if (it.sync) MediaExtractor.SAMPLE_FLAG_SYNC else 0 } ?: -1

    @Implementation
    protected fun getSampleTrackIndex(): Int = sample()?.track ?: -1

    @Implementation
    protected fun release() {
        data?.close()
        data = null
    }
}

/**
 * The muxer: it keeps each track's format and sample times, and at stop writes the MP4 with the host's ffmpeg:
 * blank frames of the video track's size at the sample times, and the sound of the file an extractor handed out the
 * audio format of, over the span of the audio samples written.
 */
@Implements(MediaMuxer::class)
class MediaFileMuxerShadow {
    private lateinit var path: String
    private val formats = mutableListOf<MediaFormat>()
    private val times = mutableListOf<MutableList<Long>>()

    @Implementation
    protected fun __constructor__(path: String, format: Int) {
        this.path = path
        File(path).writeBytes(ByteArray(0))
    }

    /**
     * Unlike MediaMuxer, which throws IllegalStateException for a track added after start, tracks
     * are taken in any state.
     */
    @Implementation
    protected fun addTrack(format: MediaFormat): Int {
        formats += format
        times += mutableListOf<Long>()
        return formats.size - 1
    }

    @Implementation
    protected fun start() {}

    /**
     * Only the presentation time is kept and the sample's bytes are dropped, and writing before
     * start throws nothing, unlike on a device; the output's video is rebuilt from these times at
     * stop.
     */
    @Implementation
    protected fun writeSampleData(track: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        times[track] += info.presentationTimeUs
    }

    @Implementation
    protected fun release() {}

    @Implementation
    protected fun stop() {
        // With no video track, or no video sample written, nothing is written and the file stays
        // empty, whereas a device's muxer writes an MP4 of the audio alone.
        val video = formats.indices.firstOrNull { formats[it].getString(MediaFormat.KEY_MIME)!!.startsWith("video/") } ?: return
        val frames = times[video].sorted().takeIf { it.isNotEmpty() } ?: return
        val dir = Files.createTempDirectory("muxer").toFile()
        val format = formats[video]
        ffmpeg("-f", "lavfi", "-i", "color=c=black:s=${format.getInteger(MediaFormat.KEY_WIDTH)}x${format.getInteger(MediaFormat.KEY_HEIGHT)}",
            "-frames:v", "1", File(dir, "blank.png").path)
        val step = if (frames.size > 1) (frames.last() - frames.first()) / (frames.size - 1) else 33_333L
        val list = File(dir, "frames.ffconcat")
        list.writeText("ffconcat version 1.0\n" + frames.indices.joinToString("") {
            "file blank.png\nduration ${((frames.getOrNull(it + 1) ?: (frames[it] + step)) - frames[it]) / 1e6}\n"
        })
        val args = mutableListOf("-f", "concat", "-safe", "0", "-i", list.path)
        val maps = mutableListOf("-map", "0:v")
        val audio = formats.indices.firstOrNull { formats[it].getString(MediaFormat.KEY_MIME)!!.startsWith("audio/") }
        // Sound is copied from the file and stream an extractor handed this format out from, not
        // from the written samples, so an audio format from anywhere else, such as an encoder,
        // leaves the output silent.
        val origin = audio?.let { ProbedMedia.origins[formats[it]] }
        val sound = audio?.let { times[it].sorted() }.orEmpty()
        if (origin != null && sound.isNotEmpty()) {
            val last = sound.last() + if (sound.size > 1) (sound.last() - sound.first()) / (sound.size - 1) else 0
            args += listOf("-ss", "${sound.first().coerceAtLeast(0) / 1e6}", "-t", "${(last - sound.first().coerceAtLeast(0)) / 1e6}",
                "-i", origin.first.path)
            maps += listOf("-map", "1:${origin.second}", "-c:a", "copy")
        }
        args += maps + listOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-fps_mode", "passthrough",
            "-f", "mp4", path)
        ffmpeg(*args.toTypedArray())
        dir.deleteRecursively()
    }

    private fun ffmpeg(vararg args: String) {
        val process = ProcessBuilder(listOf("ffmpeg", "-y", "-v", "error") + args).redirectErrorStream(true).start()
        val log = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "ffmpeg failed: $log" }
    }
}
