/*
 * Lays out a source composite's non-empty segments as strip items for the edit timeline, either as
 * one fixed-width item per segment or split into frames on a frameDuration grid. Both methods walk
 * the segments in order, carrying a pixel offset and a millisecond timeline offset. Each item
 * therefore holds its source window, its place on the timeline and its pixel span. Sizes come from
 * dimension resources read once in the constructor, and both spacings are zero unless withSpacing
 * is set.
 */
package com.lordevio.ui.edit.widget.model

import android.content.Context
import com.lordevio.ui.base.extensions.dimenInt
import com.lordevio.ui.edit.player.Segment
import com.lordevio.ui.edit.player.SourceComposite
import editor.video.motion.fast.slow.R

class SegmentMapToFrames(context: Context, withSpacing: Boolean) {

    private val frameSize = context.dimenInt(R.dimen.edit_frame_size)
    /**
     * Gap placed between segments in frames(); segments() uses segmentSpace instead.
     */
    private val frameSpace = if (withSpacing) context.dimenInt(R.dimen.edit_frame_spacing) else 0
    private val segmentSpace = if (withSpacing) context.dimenInt(R.dimen.edit_segment_spacing) else 0


    /**
     * Cuts each segment at multiples of frameDuration in source time, so the first and last frames
     * can be partial and get proportionally narrower widths. For example, with frameDuration 1000,
     * frameSize 100 and a segment of 1500..4200, this gives four frames lasting 500, 1000, 1000
     * and 200 ms, which are 50, 100, 100 and 20 px wide.
     */
    fun frames(sourceComposite: SourceComposite, frameDuration: Long): List<FrameModelView> {

        val list = mutableListOf<FrameModelView>()
        var startPxOffset = 0
        var startMsOffset = 0L
        // Timeline offset at which the current segment began, used to turn the running offset back
        // into a position inside the segment's source.
        var segmentStartMsOffset = 0L

        for ((index, segment) in sourceComposite.segments
            .filter { it.duration != 0L }
            .withIndex()
        ) {
            val frameCount = count(segment, frameDuration)

            // Spacing goes only between segments, never before the first one.
            if (index != 0) startPxOffset += frameSpace


            for (frame in 0 until frameCount) {
                // Segment start rounded down and end rounded up to the frame grid; an end already
                // on the grid stays as it is.
                val long = segment.startMs - segment.startMs % frameDuration
                val duration = segment.endMs + (frameDuration - segment.endMs % frameDuration) % frameDuration

                // Frame start in microseconds: the real segment start for the first frame,
                // otherwise a grid point.
                val startMs =
                    if (frame == 0) segment.startMs * 1_000L
                    else (frame * frameDuration + long) * 1_000L
                val isEnd = frame == frameCount - 1

                // A segment no longer than one frame becomes a single frame of its full duration
                // drawn at full frameSize width.
                val durationMs =
                    if (segment.duration <= frameDuration) segment.duration
                    else when (frame) {
                        0 -> long + frameDuration - segment.startMs
                        frameCount - 1 -> segment.endMs - (duration - frameDuration)
                        else -> frameDuration
                    }

                val endPx =
                    startPxOffset + if (segment.duration <= frameDuration) {
                        frameSize
                    } else {
                        (frameSize * (durationMs.toFloat() / frameDuration)).toInt()
                    }

                // Source-time window of this frame: segment.startMs plus how far into the segment
                // the frame begins.
                val startMsOutput = segment.startMs + startMsOffset - segmentStartMsOffset
                val endMsOutput = segment.startMs + startMsOffset + durationMs - segmentStartMsOffset

                list += FrameModelView(
                    segment.source.uri,
                    startMs,
                    frameSize,
                    startPxOffset,
                    endPx,
                    startPxOffset - frameSpace,
                    endPx,
                    startMsOutput,
                    endMsOutput,
                    startMsOffset,
                    startMsOffset + durationMs,
                    isEnd,
                    false
                )

                startPxOffset = endPx
                startMsOffset += durationMs
            }
            segmentStartMsOffset = startMsOffset
        }
        return list
    }

    /**
     * Counts grid cells from the floored start to the end rounded up one step, taking one back
     * when the end already lies on the grid; for 1500..4200 that is (5000 - 1000) / 1000 = 4.
     */
    private fun count(segment: Segment, frameDuration: Long): Int {
        if (segment.duration == 0L) return 0
        if (segment.duration <= frameDuration) return 1

        val long = segment.startMs - segment.startMs % frameDuration
        val duration = segment.endMs + (frameDuration - segment.endMs % frameDuration)
        var count = (duration - long) / frameDuration
        if (long + frameDuration == segment.startMs) {
            count -= 1
        }
        if (duration - frameDuration == segment.endMs) {
            count -= 1
        }
        return count.toInt()
    }

    /**
     * Makes one frameSize-wide item per non-empty segment; endPx is inclusive, so the next item
     * starts segmentSpace + 1 pixels later.
     */
    fun segments(sourceComposite: SourceComposite): List<FrameModelView> {
        val segments = sourceComposite
            .segments
            .filter { it.duration != 0L }

        val list = mutableListOf<FrameModelView>()
        val segmentCount = segments.size
        var offsetPx = 0
        var offsetMs = 0L

        for ((index, segment) in segments.withIndex()) {
            val startMs = segment.startMs * 1_000L
            val endPx = offsetPx + frameSize - 1

            // Every segment but the last gets a timeline end one millisecond past its duration;
            // for durations 3000 and 2000 the ends are 3001 and 5000.
            val endMsOutput = offsetMs + segment.duration - if (segmentCount <= 1
                || index >= segmentCount - 1
            ) 0 else -1

            list += FrameModelView(
                segment.source.uri,
                startMs,
                frameSize,

                offsetPx,
                endPx,

                offsetPx - segmentSpace,
                endPx,

                segment.startMs,
                segment.endMs,

                offsetMs,
                endMsOutput,
                true,
                true
            )

            offsetPx = endPx + segmentSpace + 1
            offsetMs += segment.duration
        }
        return list
    }
}
