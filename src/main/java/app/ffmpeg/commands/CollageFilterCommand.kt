/*
 * Builds a single filter_complex command that draws every video item of a collage onto a
 * solid-colour canvas. When a background is needed, it also lays a rendered image over the result.
 * buildArgs renders that image first, then lists the items' files as inputs in item order, so
 * input k belongs to item k and the image comes last. buildFilterGraph gives each item a trim or
 * loop chain, scales and crops it into its bound, and overlays the results one after another onto
 * the canvas. Subclasses move the time window by overriding getStartTime, timeExpr and
 * buildItemChain.
 */
package app.ffmpeg.commands

import app.editor.util.RoundingUtils
import app.storage.StorageDir
import app.util.MediaInfo
import collage4.CollageRenderer
import com.lordevio.core.ffmpeg.entity.FfmpegCommand.CommandType
import com.lordevio.ui.collage.processing.CollageItem
import com.lordevio.ui.collage.processing.CollageProcessingData
import kotlin.math.abs

open class CollageFilterCommand internal constructor(
    output: String,
    val data: CollageProcessingData,
) : FfmpegCommand(
    output = output
) {

    override val type = CommandType.Collage

    /**
     * Path of the rendered background image. It is assigned only in buildArgs, so the graph
     * includes the image overlay only when buildArgs has run first.
     */
    private var outlineFilter: String? = null

    override fun computeDuration(): Long = data.maxDuration

    override val durationMs: Long
        get() = data.maxDuration

    /**
     * Renders the collage background into path; a null result leaves the image input and its
     * overlay out.
     */
    fun resolveOutline(path: String): String? {
        return CollageRenderer.renderToFile(data, path)
    }

    /**
     * Gives the end of an item's trim window; here that is the length passed in.
     */
    open fun timeExpr(duration: Long): String = FfmpegCommand2.formatSeconds(duration)

    /**
     * Returns an item's timing chain, ending in an open [preContainerN] label so the caller can
     * append scale and crop. With looping enabled and a clip shorter than the collage, the clip is
     * split into whole copies plus a trimmed remainder, then concatenated. Example: endTime 2500
     * and duration 1000 give n=2 and fragment 500, so split=2 feeds repeat0 and repeat1, a trim
     * feeds repeat2, and concat has n=3. With endTime 3000 the fragment is 0: split=3 makes
     * repeat0 to repeat2, n drops to 2, and concat still joins three pieces.
     */
    protected open fun buildItemChain(
        inputFile: Int,
        item: CollageItem,
    ): String = buildString {
        val inputTime = item.duration
        if (data.enabled && inputTime < endTime) {
            var n = endTime / inputTime
            val fragment = endTime % inputTime
            append("[${inputFile}:v]split=$n")
            for (i in 0L until n) {
                if (i != n - 1) append("[${inputFile}repeat$i]")
                else append("[${inputFile}repeat$i];")
            }
            if (fragment > 0) {
                append("[${inputFile}:v]trim=${FfmpegCommand2.formatSeconds(0)}:${FfmpegCommand2.formatSeconds(fragment)},setpts=(PTS-STARTPTS)[${inputFile}repeat$n];")
            } else {
                n -= 1L
            }
            val size = (n + 1L)
            for (i in 0 until size) {
                append("[${inputFile}repeat$i]")
            }
            append("concat=n=$size:v=1:a=0[preContainer$inputFile];[preContainer$inputFile]")

        } else {
            append("[${inputFile}:v]trim=${getStartTime()}:${timeExpr(inputTime)},setpts=PTS-STARTPTS")
            append("[preContainer$inputFile];[preContainer$inputFile]")
        }
    }

    /**
     * Start of every trim window; zero when rendering the whole collage.
     */
    open fun getStartTime() = FfmpegCommand2.formatSeconds(0)

    private val endTime get() = data.maxDuration

    private fun buildFilterGraph(): String {
        val builder = StringBuilder()
        val items = data.getVideoItems()
        val sourceBackgroundColor = data.backgroundHex

        // The canvas is offsetX by offsetY pixels filled with backgroundHex, trimmed to the same
        // window as the items, and labelled [base].
        builder.append("color=s=${data.offsetX}x${data.offsetY}:c=$sourceBackgroundColor[baseColor];[baseColor]trim=${getStartTime()}:${timeExpr(endTime)},setpts=(PTS-STARTPTS)[base];")

        var inputCount = 0
        var inputFile = 0

        // inputFile and inputCount advance together, so item k reads input k and produces
        // [containerk], which the overlay loop below relies on.
        for (item in items) {
            val width: Int = RoundingUtils.roundToEven(item.bound.width())
            val height: Int = RoundingUtils.roundToEven(item.bound.height())

            val realWidth: Int = RoundingUtils.roundToEven(item.bound.width() * item.scale)
            val realHeight: Int = RoundingUtils.roundToEven(item.bound.height() * item.scale)

            builder.append(buildItemChain(inputFile, item))
            // If the bound is wider than the source (width/height > iw/ih), the item is scaled to
            // realWidth and cropped to iw/scale by height; otherwise it is scaled to realHeight
            // and cropped to width by ih/scale. Example: bound 400x300, scale 1.5, source
            // 1920x1080: 1.33 is not above 1.78, so it scales to 800x450, crops 400x300, and
            // centres at x 200 before the offset shift.
            builder.append(
                "setpts=PTS-STARTPTS,scale='if(gt(${width}/${height},iw/ih),${realWidth},-2)':'if(gt(${width}/${height},iw/ih),-2,${realHeight})',crop='if(gt(${width}/${height},iw/ih),iw/${item.scale},${width})':'if(gt(${width}/${height},iw/ih),${height},ih/${item.scale})':(iw-out_w)/2${
                    offsetExpr(item.offsetX)
                }:(ih-out_h)/2${offsetExpr(item.offsetY)}[container${inputCount}];"
            )
            inputCount++
            inputFile++

        }

        // With looping enabled, an overlay passes the lower layer through once its container ends;
        // otherwise the container's last frame keeps being drawn.
        val overlayFilter = if (data.enabled) "overlay=eof_action=pass:repeatlast=0"
        else "overlay=eof_action=repeat:repeatlast=1"
        var count = 0

        // A single item is drawn straight onto [base] as [outFilter]. With more items, item 0 goes
        // into [merge0], each next one is drawn on the previous merge, and the last writes
        // [outFilter].
        for (item in items) {
            val left = item.bound.left.toInt()
            val top = item.bound.top.toInt()

            if (items.size < 2) {
                builder.append("[base][container${count}]${overlayFilter}:x=${left}:y=${top}[outFilter];")
            } else {
                if (count == 0) builder.append("[base][container${count}]${overlayFilter}:x=${left}:y=${top}[merge${count}];")
                else if (count == items.size - 1) builder.append(
                    "[merge${count - 1}][container${count}]${overlayFilter}:x=${left}:y=${top}[outFilter];"
                )
                else builder.append(
                    "[merge${count - 1}][container${count}]${overlayFilter}:x=${left}:y=${top}[merge${count}];"
                )
            }
            count++
        }
        builder.apply {
            // The image is input number items.size because buildArgs appends it after all item
            // inputs; it is centred on the composite.
            if (data.needsBackground() && outlineFilter != null) {
                append("[outFilter][${items.size}:v]overlay=(W-w)/2:(H-h)/2[out]")
            } else {
                append("[outFilter]setpts=PTS-STARTPTS[out]")
            }
        }
        return builder.toString()
    }

    /**
     * A positive offset subtracts from the centred position and a negative one adds to it. For
     * example, 12 gives "-12", -5 gives "+5" and 0 gives nothing.
     */
    private fun offsetExpr(offset: Int): String {
        return if (offset > 0) "-${abs(offset)}" else if (offset < 0) "+${abs(offset)}" else ""
    }


    override fun buildArgs(): Array<String> {
        // This must happen before buildFilterGraph below, which checks outlineFilter to choose the
        // final stage.
        if (data.needsBackground()) outlineFilter = resolveOutline(
            StorageDir.Collage.newImageFile().path
        )
        val items = data.getVideoItems()
        // Probes the inputs; the arguments are built either way
        items.all { MediaInfo.exists(it.path2) }

        // Inputs
        val inputs = buildList {
            for (item in items) {
                add("-i")
                add(item.path2)
            }

            if (data.needsBackground() && outlineFilter != null) {
                add("-i")
                add(outlineFilter!!)
            }
        }

        return buildList {
            add("-y")
            addAll(inputs)

            // Encoding
            addAll(encodeArgs)

            // Filter
            add("-filter_complex")
            add(buildFilterGraph())

            add("-map")
            add("[out]")

            // Outputs
            add(output)
        }.toTypedArray()
    }

}
