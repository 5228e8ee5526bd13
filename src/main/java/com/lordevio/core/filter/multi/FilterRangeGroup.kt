/*
 * Draws a list of filters as one GL filter, applying each only while a normalized time lies within
 * its property's inclusive start..end range. setTime stores the time, and draw converts it as time
 * × 1000 / duration, so 2.5 with duration 10000 gives 0.25. Active filters run in list order. Each
 * one except the last active one renders into its own offscreen buffer, and that buffer's texture
 * feeds the next filter. The last active filter writes to the given fbo or to the default
 * framebuffer. setup and setFrameSize must run before draw.
 */
package com.lordevio.core.filter.multi

import android.opengl.GLES20

import com.lordevio.core.filter.EFramebufferObject
import com.lordevio.core.filter.GlFilter
import com.lordevio.core.filter.composer.Timable
import com.lordevio.core.filter.filters.FilterTimable

open class FilterRangeGroup(
        val filters: List<FilterRange>,
        val duration: Long
) : GlFilter(), Timable {

    /**
     * There is one buffer per filter except the last, indexed by filter position. The last filter
     * never needs one because no later filter can be active after it.
     */
    private var buffers: List<EFramebufferObject> = filters.dropLast(1).map { EFramebufferObject() }.toList()
    private var prevTexName: Int = 0
    private var currentTime = 0f

    override fun setup() {
        super.setup()
        filters.forEach { it.filter.setup() }
    }

    override fun release() {
        filters.forEach { it.filter.release() }
        buffers.forEach { it.release() }
        super.release()
    }

    override fun setFrameSize(width: Int, height: Int) {
        super.setFrameSize(width, height)
        filters.forEach { it.filter.setFrameSize(width, height) }
        buffers.forEach { it.setup(width, height) }
    }

    override fun draw(texName: Int, fbo: EFramebufferObject?) {
        prevTexName = texName
        val time = (currentTime * 1000F) / duration
        var isVisibleFilter = false

        for (i in filters.indices) {
            val filterRange = filters[i]

            if (!(time >= filterRange.property.start && time <= filterRange.property.end)) continue
            isVisibleFilter = true

            val filter = filterRange.filter
            var isSameFilter = false

            for (j in i + 1 until filters.size) {
                val nowFilterRange = filters[j]
                if (time >= nowFilterRange.property.start && time <= nowFilterRange.property.end) {
                    isSameFilter = true
                }
            }

            if (isSameFilter) {
                val buffer = buffers[i]
                buffer.enable()
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                if (filter is FilterTimable) {
                    filter.setTime(currentTime)
                }
                filter.draw(prevTexName, buffer)
                prevTexName = buffer.texName
            } else {
                if (fbo != null) {
                    fbo.enable()
                } else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                }
                if (filter is FilterTimable) {
                    filter.setTime(currentTime)
                }

                filter.draw(prevTexName, fbo)
            }
        }

        if (!isVisibleFilter) super.draw(prevTexName, fbo)
    }

    override fun setTime(time: Float) {
        currentTime = time
    }
}
