/*
 * Builds the ordered list of ffmpeg commands that exports a video template. Each item's media is
 * turned into a numbered part file. Videos are cut or padded to the item's duration; images become
 * clips. Both are then scaled and, when the item has a filter, filtered and re-encoded. The parts
 * are then concatenated into a silent video, and the audio is mixed in to produce the result file.
 * Every command reads the previous command's output path, so the list must run in order.
 * Intermediate paths come from StorageDir.getEditingPath.
 */
package app.template.export

import app.ffmpeg.commands.AddAudioCommand
import app.ffmpeg.commands.ConcatDemuxer
import app.ffmpeg.commands.CutRange
import app.ffmpeg.commands.FfmpegCommand2
import app.ffmpeg.commands.FiltersTask
import app.ffmpeg.commands.PadExport
import app.ffmpeg.commands.PhotoVideoExport
import app.ffmpeg.commands.ReEncodeExport
import app.ffmpeg.commands.ScaleCommand
import app.storage.StorageDir
import app.util.secondsToMillis
import com.lordevio.core.filter.canvas.model.CanvasBackground
import com.lordevio.core.filter.canvas.model.CanvasBackgroundType
import com.lordevio.core.filter.canvas.model.CanvasData
import com.lordevio.core.items.Filter
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.gallery.entity.MediaItem
import com.lordevio.ui.gallery.entity.MediaType
import com.lordevio.ui.video.template.domain.VideoTemplateItem
import com.lordevio.ui.video.template.domain.VideoTemplateProcessingData
import java.io.File

/**
 * Template video tasks
 */
object VideoTemplateTasks {

    /**
     * Reports the template's total duration instead of computing one.
     */
    class MixAudioTask(
        override val durationMs: Long,
        videoWithoutAudio: String,
        resultFile: String,
        audioPath: String,
    ) : AddAudioCommand(videoWithoutAudio, resultFile, audioPath) {

        override fun computeDuration(): Long = durationMs
    }

    /**
     * Concatenates the part files found in the given directory into videoWithoutAudio, and reports
     * the fixed duration.
     */
    class VideoWithoutAudioTask(
        override val durationMs: Long,
        videoWithoutAudio: String,
        file: File,
    ) : ConcatDemuxer(videoWithoutAudio, file) {
        override fun computeDuration() = durationMs
    }

    /**
     * Filter task with predefined duration
     */
    class FilterTask(
        private val durationSec: Float,
        input: String,
        output: String,
        data: ToolsProcessingData,
    ) : FiltersTask(input, output, data) {
        /**
         * Duration comes from the given seconds, not from the input file.
         */
        override fun computeDuration(): Long = durationSec.secondsToMillis()
    }

    /**
     * Builds the export tasks: template parts, their concatenation and audio mixing.
     */
    fun buildTemplateTasks(data: VideoTemplateProcessingData): List<FfmpegCommand2> {
        // Order of the list: part tasks first, then the concatenation of the template directory,
        // then audio mixing into the result file.
        val templateDir = StorageDir.TemplateParts
        val result = mutableListOf<FfmpegCommand2>()

        val durationMs = data.durationSec.secondsToMillis()
        result.addAll(buildPartTasks(data, templateDir))
        val videoWithoutAudio = StorageDir.getEditingPath()
        result.add(VideoWithoutAudioTask(durationMs, videoWithoutAudio, templateDir.dir))
        // audioFilePath must be set, otherwise the !! throws and no tasks are returned.
        result.add(MixAudioTask(
            durationMs,
            videoWithoutAudio,
            StorageDir.resultFile(),
            data.audioFilePath!!,
        ))
        return result
    }

    fun createFilterTask(
        input: String,
        output: String,
        data: ToolsProcessingData,
        duration: Float,
    ): FiltersTask {
        return FilterTask(duration, input, output, data)
    }

    /**
     * One filter, no watermark, no background, on the default 720 by 1280 canvas.
     */
    fun createToolsData(filter: Filter) = ToolsProcessingData(
        filters = listOf(FilterProperty(filter)),
        watermark = false,
        canvasData = CanvasData(
            CanvasBackground(CanvasBackgroundType.None),
            RotationFilters.defaultSize.toCanvasSize(),
        ),
    )

    /**
     * The filter writes to an intermediate file, and ReEncodeExport turns that file into the final
     * part.
     */
    fun buildFilterTasks(
        item: VideoTemplateItem,
        duration: Float,
        itemWithoutFilter: String,
        output: String,
    ): List<FfmpegCommand2> {
        val result = mutableListOf<FfmpegCommand2>()
        val data = createToolsData(item.filter)
        val itemWithFilter = StorageDir.getEditingPath()
        result.add(createFilterTask(itemWithoutFilter, itemWithFilter, data, duration))
        result.add(ReEncodeExport(itemWithFilter, output))
        return result
    }

    fun createScaleTask(
        input: String,
        output: String,
        durationSec: Float,
    ) = PhotoVideoExport(input, output, durationSec)

    /**
     * An image becomes a clip lasting item.duration seconds. With a filter, the clip goes to an
     * intermediate file that the filter tasks then process.
     */
    fun buildItemTasks(
        item: VideoTemplateItem,
        media: MediaItem,
        output: String,
    ): List<FfmpegCommand2> {
        val result = mutableListOf<FfmpegCommand2>()

        if (item.hasFilter()) {
            val itemWithoutFilter = StorageDir.getEditingPath()
            val duration = item.duration
            // Throws when the media URI has no path.
            result.add(createScaleTask(media.uri.path!!, itemWithoutFilter, item.duration))
            result.addAll(buildFilterTasks(item, duration, itemWithoutFilter, output))
        } else {
            result.add(createScaleTask(media.uri.path!!, output, item.duration))
        }
        return result
    }


    /**
     * Part names use the index padded to three digits, so index 7 gives "007Part.mp4". Media that
     * is neither video nor image adds no tasks, which leaves a gap in the numbering.
     */
    fun buildPartTasks(
        data: VideoTemplateProcessingData,
        directory: StorageDir,
    ): List<FfmpegCommand2> {
        val result = mutableListOf<FfmpegCommand2>()
        data.itemsWithMedia.forEachIndexed { index, pair ->

            val output = directory.dirPath + "/" + String.format("%03d", index) + "Part.mp4"
            val item = pair.first
            val media = pair.second
            when (media.type) {
                MediaType.Video -> {
                    result.addAll(buildVideoTasks(item, media, output))
                }
                MediaType.Image -> {
                    result.addAll(buildItemTasks(item, media, output))
                }
                else -> {
                    // Nothing to do
                }
            }
        }
        return result
    }

    fun buildVideoTasks(
        item: VideoTemplateItem,
        media: MediaItem,
        output: String,
    ): List<FfmpegCommand2> {
        val result = mutableListOf<FfmpegCommand2>()
        // A worked case, with an item of 5 s giving 5000 ms. An 8000 ms video is cut to the range
        // 0 to 5000. A 3000 ms video is padded by (5000 - 3000) / 1000 = 2.0 seconds. A video of
        // exactly 5000 ms is used from its own path with no copy.
        val durationMs = item.duration.secondsToMillis()

        val cutFile = StorageDir.getEditingPath()
        val video = if (media.duration > durationMs) {
            val cutter = CutRange(media.uri.path!!, cutFile, 0L, durationMs)
            result.add(cutter)
            cutFile
        } else if (media.duration < durationMs) {
            val padVideo = PadExport(media.uri.path!!, cutFile, (durationMs - media.duration) / 1000f)
            result.add(padVideo)
            cutFile
        } else {
            // No need cut
            media.uri.path!!
        }

        // The cut, padded or original video is always scaled; the filter, when present, runs on
        // the scaled copy.
        if (item.hasFilter()) {
            val itemWithoutFilter = StorageDir.getEditingPath()
            result.add(ScaleCommand(video, itemWithoutFilter))
            val scaleTask = buildFilterTasks(item, item.duration, itemWithoutFilter, output)

            result.addAll(scaleTask)
        } else {
            // Scale task
            result.add(ScaleCommand(video, output))
        }
        return result
    }
}
