/*
 * Turns a composite's segments into timeline cells. buildFramesByTime cuts each segment at
 * multiples of step and sizes each cell in proportion to its duration. buildFramesBySegment gives
 * each segment one fixed-width placeholder cell. Both skip zero-duration segments, lay cells out
 * left to right while accumulating pixel and composite-time cursors, and convert source
 * milliseconds to microsecond timestamps.
 */
package editframe

import android.content.Context
import app.ui.util.getDimensionRounded
import com.lordevio.ui.edit.player.Segment
import com.lordevio.ui.edit.player.SourceComposite
import editor.video.motion.fast.slow.R

class FrameListBuilder(context: Context, withSpacing: Boolean) {

    /**
     * frameWidth is the pixel width of a full step; the spacing values are zero when spacing is
     * off.
     */
    private val frameWidth: Int = context.getDimensionRounded(R.dimen.edit_frame_size)
    private val frameSpacing: Int =
        if (withSpacing) context.getDimensionRounded(R.dimen.edit_frame_spacing) else 0
    private val segmentSpacing: Int =
        if (withSpacing) context.getDimensionRounded(R.dimen.edit_segment_spacing) else 0

    /**
     * Counts the step-aligned slots the segment touches. With step 1000 and 1500..3200, the cuts
     * 1000 and 4000 give 3 slots (1500–2000, 2000–3000, 3000–3200). With an end of 3000, the empty
     * slot past the end is dropped, giving 2.
     */
    private fun countFrames(segment: Segment, step: Long): Int {
        return when {
            segment.duration == 0L -> 0
            segment.duration <= step -> 1
            else -> {
                val startCut = segment.startMs - segment.startMs % step
                val endCut = segment.endMs + (step - segment.endMs % step)
                var count = (endCut - startCut) / step
                if (startCut + step == segment.startMs) count--
                if (endCut - step == segment.endMs) count--
                return count.toInt()
            }
        }
    }

    fun buildFramesByTime(composite: SourceComposite, step: Long): List<FrameInfo> {
        val frames = ArrayList<FrameInfo>()
        var prevWidth = 0
        var prevTime = 0L

        composite.segments
            .filter { segment -> segment.duration != 0L }
            .forEachIndexed { segmentIndex, segment ->
                val count = countFrames(segment, step)

                // Spacing goes only before each kept segment after the first, not between cells of
                // the same segment.
                if (segmentIndex != 0) prevWidth += frameSpacing

                if (count > 0) {
                    // время начала сегмента в composite
                    val segmentStartTime = prevTime
                    repeat(count) { i ->
                        val startCut = segment.startMs - segment.startMs % step
                        val endCut = segment.endMs + (step - segment.endMs % step)

                        // The first cell shows the segment's own start; later cells show the start
                        // of their aligned slot.
                        val timestampUs =
                            if (i == 0) segment.startMs * 1000L else (startCut + step * i) * 1000L
                        val isLast = i == count - 1

                        // In the 1500..3200 example the durations are 500, 1000 and 200, and the
                        // widths scale by duration divided by step.
                        val duration = when {
                            // NOTE: сегмент короче кадра
                            segment.duration <= step -> segment.duration
                            // NOTE: первый кадр
                            i == 0 -> startCut + step - segment.startMs
                            // NOTE: последний кадр
                            i == count - 1 -> segment.endMs - (startCut + step * i)
                            else -> step
                        }
                        val width = if (segment.duration <= step) frameWidth else
                            (frameWidth * (duration.toFloat() / step)).toInt()
                        val currWidth = prevWidth + width
                        val currTime = prevTime + duration
                        // Source-time position: the segment's start plus the composite time
                        // already spent in this segment.
                        val startPosition = prevTime + segment.startMs - segmentStartTime
                        val endPosition = prevTime + segment.startMs + duration - segmentStartTime
                        // trackStart reaches back by frameSpacing. Within a segment this overlaps
                        // the previous cell, and a forward scan such as timeAtPosition picks the
                        // earlier cell there.
                        frames.add(
                            FrameInfo(
                                frameUri = segment.source.uri,
                                timestampUs = timestampUs,
                                left = frameWidth,
                                offsetStart = prevWidth,
                                offsetEnd = currWidth,
                                trackStart = prevWidth - frameSpacing,
                                trackEnd = currWidth,
                                startPosition = startPosition,
                                endPosition = endPosition,
                                startTime = prevTime,
                                endTime = currTime,
                                isLast = isLast,
                                isPlaceholder = false
                            )
                        )
                        prevWidth = currWidth
                        prevTime = currTime
                    }
                }
            }

        return frames
    }

    fun buildFramesBySegment(sourceComposite: SourceComposite): List<FrameInfo> {
        val segments = sourceComposite.segments.filter { it.duration != 0L }
        val size = segments.size
        val frames = ArrayList<FrameInfo>()

        var prevWidth = 0
        var prevTime = 0L
        segments.forEachIndexed { i, segment ->
            val timestampUs = segment.startMs * 1000L
            // offsetEnd is inclusive, so each placeholder spans exactly frameWidth pixels and the
            // next one starts one pixel later plus spacing.
            val endOffset = prevWidth + frameWidth - 1
            // Every segment but the last ends one millisecond past the next one's start. For
            // example, durations 1000 and 500 give 0..1001 and 1000..1500.
            val endTime =
                prevTime + segment.duration - (if (size > 1 && i < size - 1) -1 else 0)
            frames.add(
                FrameInfo(
                    frameUri = segment.source.uri,
                    timestampUs = timestampUs,
                    left = frameWidth,
                    offsetStart = prevWidth,
                    offsetEnd = endOffset,
                    trackStart = prevWidth - segmentSpacing,
                    trackEnd = endOffset,
                    startPosition = segment.startMs,
                    endPosition = segment.endMs,
                    startTime = prevTime,
                    endTime = endTime,
                    isLast = true,
                    isPlaceholder = true
                )
            )
            prevWidth = endOffset + 1 + segmentSpacing
            prevTime += segment.duration
        }
        return frames
    }
}
