/*
 * Chains filter ranges into one GL pass for preview, at each draw picking the ranges whose
 * start..end span contains the current time as a fraction of the duration. Active ranges followed
 * by a later active range render into buffers of the shared pool, each passing its texture on, and
 * the last active one draws to the given framebuffer or the screen. Appending a filter or frame
 * builds a new instance with the extra range and leaves this one as it was.
 */
package com.lordevio.ui.edit.player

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
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.FrameProperty

open class PreviewFilter(val ranges: List<FilterRange>, val duration: Long, var currentTime: Float = 0f) : GlFilter(), Timable {
    private var prevTexName = 0
    private var poolBuffer = PoolBuffer.pool

    init {
        // Only ranges with a later active range draw into a buffer, so the pool needs one buffer
        // for each range except the last.
        poolBuffer.setPoolSize(ranges.size - 1)
        ranges.forEach {
            if (it.filter is Timable) it.filter.setTime(currentTime * 1000 / duration)
        }
    }

    override fun setup() {
        super.setup()
        ranges.forEach { it.filter.setup() }
    }

    override fun release() {
        ranges.forEach { it.filter.release() }
        poolBuffer.release()
        super.release()
    }

    override fun setFrameSize(width: Int, height: Int) {
        super.setFrameSize(width, height)
        ranges.forEach { it.filter.setFrameSize(width, height) }
        poolBuffer.setup(width, height)
    }

    override fun draw(texName: Int, fbo: EFramebufferObject?) {
        var changed = false
        prevTexName = texName
        // With currentTime 2.5 and duration 5000, time is 2500 / 5000 = 0.5.
        val time = currentTime * 1000 / duration
        // Active ranges followed by another active range render into pooled buffers;
        // the last active range renders to the output.
        for (pos in ranges.indices) {
            val range = ranges[pos]
            if (time in range.property.start..range.property.end) {
                changed = true
                val filter = range.filter
                // With ranges A, B and C all active, A and B draw into buffers 0 and 1, while C
                // reads buffer 1 and draws to the output.
                val closing = (pos + 1 until ranges.size).any {
                    ranges[it].property.let { range ->
                        time in range.start..range.end
                    }
                }
                if (closing) {
                    poolBuffer[pos].apply {
                        enable()
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                        if (filter is FilterTimable) filter.setTime(currentTime)
                        filter.draw(prevTexName, this)
                        prevTexName = this.texName
                    }
                } else {
                    if (fbo != null) fbo.enable()
                    else GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                    if (filter is FilterTimable) filter.setTime(currentTime)
                    filter.draw(prevTexName, fbo)
                }
            }
        }
        // When no range covers the time, the base filter draws the input texture directly.
        if (!changed) super.draw(prevTexName, fbo)
    }

    override fun setTime(time: Float) {
        currentTime = time
    }

    fun append(item: Item?): GlFilter =
        when (item) {
            is Filter -> item.takeIf { it != Filter.NONE }?.let {
                // A new range spans 0..1, the whole duration, and the combined list passes through
                // sortFrameToBottom before the new filter is built at the current time.
                val range = FilterProperty(item, 0f, 1f).toRange()
                PreviewFilter(sortFrameToBottom(ranges + range), duration, currentTime)
            } ?: this@PreviewFilter
            is Frame -> item.takeIf { it != Frame.NONE }?.let {
                val range = FrameProperty(item, 0f, 1f).toRange()
                PreviewFilter(sortFrameToBottom(ranges + range), duration, currentTime)
            } ?: this@PreviewFilter
            else -> this@PreviewFilter
        }
}
