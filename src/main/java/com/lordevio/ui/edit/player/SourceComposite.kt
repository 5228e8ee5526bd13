/*
 * Holds an ordered list of segments that play back to back and turns it into an ExoPlayer media
 * source. Splitting, swapping and removing return a new composite and leave this one unchanged.
 * They work on deepCopy(), which always builds an ArrayList, so the cast to MutableList succeeds.
 * Positions are milliseconds on the joined timeline, where each segment starts at the sum of the
 * earlier durations.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import app.edit.player.MediaSourceBuilder
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import java.util.Collections

data class SourceComposite(
    val segments: List<Segment>
) : Parcelable {
    constructor() : this(ArrayList())

    constructor(uri: Uri) : this(mutableListOf(Segment(Source(uri))))

    constructor(source: Parcel) : this(source.createTypedArrayList(Segment.CREATOR)!!)

    /**
     * The list is new, but each Segment copy still shares its Source.
     */
    fun deepCopy() = copy(ArrayList(segments.map { it.copy() }))

    fun createMediaSource(context: Context, agent: String, bandwidthMeter: DefaultBandwidthMeter): MediaSource {
        // A single segment that covers its whole file plays directly; a single trimmed segment
        // goes through the concatenating path so it can be clipped.
        if (isSingleSource()) {
            val uri = getSingleUri()
            return MediaSourceBuilder(context, agent, bandwidthMeter, uri!!).createMediaSource2()
        }
        return ConcatenatingMediaSource()
            .also {
                segments.forEach { segment ->
                    val uri = segment.source.uri
                    val mediaSourceBuilder =
                        MediaSourceBuilder(context, agent, bandwidthMeter, uri)
                    var mediaSource: MediaSource = mediaSourceBuilder.createMediaSource2()
                    if (!segment.isWhole) {
                        // ExoPlayer clipping takes microseconds, so 1500 ms becomes 1500000 µs.
                        val startUs = segment.startMs * 1000
                        val endUs = segment.endMs * 1000
                        mediaSource = ClippingMediaSource(mediaSource, startUs, endUs)
                    }
                    it.addMediaSource(mediaSource)
                }

            }
    }

    /**
     * Finds the segment that holds positionMs and replaces it with two halves. With durations 1000
     * and 2000, position 1500 lands in the second segment at lastMs 1000, so that segment is split
     * at its startMs plus 500. Returns null when the position is past the end or on a segment
     * boundary, where there is nothing to cut.
     */
    fun splitAt(positionMs: Long): SourceComposite? {
        var lastMs = 0L
        var segment: Segment? = null
        for (current in segments) {
            val nextMs = current.duration + lastMs
            if (lastMs <= positionMs && positionMs <= nextMs) {
                segment = current
                break
            }
            lastMs = nextMs
        }
        if (segment == null)
            return null
        // A boundary position such as 1000 matches the earlier segment and equals its end, so it
        // gives null.
        if (positionMs == lastMs || positionMs == lastMs + segment!!.duration)
            return null
        val point = segment!!.startMs + positionMs - lastMs
        // Both halves take the default transition.
        val newSegment1 = Segment(segment!!.source, segment!!.startMs, point)
        val newSegment2 = Segment(segment!!.source, point, segment!!.endMs)
        // indexOf uses data-class equality, so when segments are equal the first one is replaced.
        val index = segments.indexOf(segment!!)
        return deepCopy().also {
            val segmentsCopy = it.segments as MutableList<Segment>
            segmentsCopy.removeAt(index)
            segmentsCopy.add(index, newSegment1)
            segmentsCopy.add(index + 1, newSegment2)
        }
    }

    // Read as a property by the players and screens, and through getTotalDuration() by the export.
    val totalDuration: Long
        @JvmName("totalDurationMs") get() = getTotalDuration()

    fun getTotalDuration(): Long {
        var totalDuration = 0L
        for (segment in segments) totalDuration += segment.duration
        return totalDuration
    }

    /**
     * Uses the same walk as splitAt: a position on a boundary returns the earlier segment, and one
     * past the total returns null.
     */
    fun getSegmentAt(positionMs: Long): Segment? {
        var lastMs = 0L
        for (current in segments) {
            val nextMs = current.duration + lastMs
            if (lastMs <= positionMs && positionMs <= nextMs) {
                return current
            }
            lastMs = nextMs
        }
        return null
    }

    /**
     * True only for one segment that spans its entire source; createMediaSource then skips
     * clipping and concatenation.
     */
    fun isSingleSource(): Boolean {
        return segments.size == 1 && segments[0].isWhole
    }

    fun isSingleSegment(): Boolean {
        return segments.size == 1
    }

    fun swapSegments(from: Int, to: Int): SourceComposite {
        return deepCopy()
            .also {
                val segmentsCopy = it.segments as MutableList<Segment>
                Collections.swap(segmentsCopy, from, to)
            }
    }

    /**
     * Joins runs of consecutive segments from the same URI where each one starts where the
     * previous ended; for example A 0-1000, A 1000-3000, B 0-500 becomes A 0-3000, B 0-500.
     * Rebuilt segments take the default transition and a new Source, so their durations are read
     * again. An empty or one-item list returns this object itself.
     */
    fun mergeAdjacent(): SourceComposite {
        if (segments.size <= 1) return this
        val mergedSegments = ArrayList<Segment>()
        var uri: Uri = segments[0].source.uri
        var startMs: Long = segments[0].startMs
        var endMs: Long = segments[0].endMs
        // The loop runs one past the last index, and the null segment there flushes the final run.
        for (i in 1..segments.size) {
            val segment = if (i < segments.size) segments[i] else null
            if (segment == null || (uri != segment.source.uri || endMs != segment.startMs)) {
                mergedSegments.add(Segment(Source(uri), startMs, endMs))
                if (segment != null) {
                    uri = segment.source.uri
                    startMs = segment.startMs
                    endMs = segment.endMs
                }
            } else {
                endMs = segment.endMs
            }
        }
        return SourceComposite(mergedSegments)
    }

    fun removeAt(i: Int) = deepCopy().also {
        val segmentsCopy = it.segments as MutableList<Segment>
        segmentsCopy.removeAt(i)
    }

    /**
     * Returns null when the segment, matched by equality, is not in the list.
     */
    fun removeSegment(segment: Segment?): SourceComposite? {
        val i = segments.indexOf(segment)
        return if (i != -1) {
            removeAt(i)
        } else {
            null
        }
    }

    /**
     * Non-null whenever there is exactly one segment, trimmed or not.
     */
    fun getSingleUri() = if (isSingleSegment()) segments[0].source.uri else null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(segments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceComposite> = object : Parcelable.Creator<SourceComposite> {
            override fun createFromParcel(source: Parcel): SourceComposite {
                return SourceComposite(source)
            }

            override fun newArray(size: Int): Array<SourceComposite?> {
                return arrayOfNulls(size)
            }
        }
    }
}
