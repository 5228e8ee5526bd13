/*
 * Chains time-windowed filter ranges into one GL pass that previews an edit at the current
 * playback time. Each draw turns the time into a progress fraction of the duration. Active ranges
 * draw in list order, passing textures through shared pool buffers, and the last one draws to the
 * target. append returns a new instance with one more full-length range.
 */
package com.lordevio.ui.edit.player.property

import android.opengl.GLES20

import com.lordevio.core.filter.EFramebufferObject
import com.lordevio.core.filter.GlFilter
import com.lordevio.core.filter.composer.Timable
import com.lordevio.core.filter.filters.FilterTimable
import com.lordevio.core.filter.multi.FilterRange
import com.lordevio.core.filter.multi.sortFrameToBottom
import com.lordevio.core.items.Filter
import com.lordevio.core.items.Frame
import com.lordevio.core.items.Item

open class PreviewFilter(
        val ranges: List<FilterRange>,
        val duration: Long,
        var currentTime: Float = 0f
) : GlFilter(), Timable {

    private var prevTexName: Int = 0
    private var poolBuffer: PoolBuffer = PoolBuffer.pool

    init {
        // Only a range followed by a later active range renders into a pool buffer, at its own
        // index, so the last index never needs one; three ranges use buffers 0 and 1.
        poolBuffer.setPoolSize(ranges.size - 1)
        ranges.forEach { filterRange ->
            (filterRange.filter as? Timable)?.setTime(currentTime * 1000 / duration)
        }
    }

    override fun setup() {
        super.setup()
        ranges.forEach { it.filter.setup() }
    }

    override fun release() {
        ranges.forEach { it.filter.release() }
        // The pool is the shared companion instance, so this frees buffers other instances use
        // too.
        poolBuffer.release()
        super.release()
    }

    override fun setFrameSize(width: Int, height: Int) {
        super.setFrameSize(width, height)
        ranges.forEach { it.filter.setFrameSize(width, height) }
        poolBuffer.setup(width, height)
    }

    override fun draw(texName: Int, fbo: EFramebufferObject?) {
        prevTexName = texName
        // Example: currentTime 2.5 with duration 10000 gives 2.5 * 1000 / 10000 = 0.25, and both
        // window bounds are inclusive.
        val progress = currentTime * 1000 / duration
        var isDraw = false
        // Active ranges followed by another active range render into a pooled buffer;
        // the last active range renders into the target framebuffer.
        ranges.forEachIndexed { it, (filter, filterProperty) ->
            if (progress >= filterProperty.start && progress <= filterProperty.end) {
                // Scans only later ranges; for the last index the iterator is empty, so that pass
                // goes to the target.
                val hasNext = ranges.listIterator(it + 1).asSequence().any {
                    progress >= it.property.start && progress <= it.property.end
                }
                if (hasNext) {
                    val index = poolBuffer.get(it)
                    index.enable()
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                    (filter as? FilterTimable)?.setTime(currentTime)
                    filter.draw(prevTexName, index)
                    prevTexName = index.texName
                    isDraw = true
                } else {
                    if (fbo != null) fbo.enable() else GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                    (filter as? FilterTimable)?.setTime(currentTime)
                    filter.draw(prevTexName, fbo)
                    isDraw = true
                }
            }
        }

        // With no range active at this progress, the input goes through the base GlFilter draw.
        if (!isDraw) {
            super.draw(prevTexName, fbo)
        }
    }

    override fun setTime(time: Float) {
        currentTime = time
    }

    /**
     * Filter and Frame items other than NONE yield a new instance with a range from 0 to 1,
     * reordered by sortFrameToBottom; anything else returns this instance.
     */
    fun append(item: Item?): GlFilter {
        return when (item) {
            is Filter -> {
                if (item != Filter.NONE) {
                    val properties = ranges + FilterProperty(item, start = 0f, end = 1f).toRange()
                    PreviewFilter(properties.sortFrameToBottom(), duration, currentTime)
                } else {
                    this
                }
            }
            is Frame -> {
                if (item != Frame.NONE) {
                    val properties = ranges + FrameProperty(item, start = 0f, end = 1f).toRange()
                    PreviewFilter(properties.sortFrameToBottom(), duration, currentTime)
                } else this
            }
            else -> this
        }
    }
}
