/*
 * Draws a list of child filters over a clip, switching each on only while elapsed time, as a
 * fraction of the duration, lies inside its start–end range. Active children run in list order,
 * each passing its output texture to the next active one through an intermediate framebuffer, and
 * the last active child draws to the target. Setup, sizing and release are forwarded to every
 * child.
 */
package filters

import android.opengl.GLES20
import callback.TimeListener
import gl.FrameBuffer

open class TimedFilterChain(val filters: List<TimedFilter>, private val duration: Long) : Filter2(), TimeListener {

    private var time = 0f
    /**
     * One buffer per filter except the last, indexed by filter position; the last filter can never
     * have a later active filter, so it never needs one.
     */
    private var buffers: List<FrameBuffer>
    private var currentTexture = 0

    init {
        val buffer: MutableList<FrameBuffer> = mutableListOf()
        val bufferCount = filters.size - 1
        if (bufferCount > 0) for (i in 1..bufferCount) {
            buffer.add(FrameBuffer())
        }
        buffers = buffer.toList()
    }

    override fun setTime(time: Float) {
        this.time = time
    }

    override fun onDraw(texture: Int, target: FrameBuffer?) {
        currentTexture = texture
        val lastIndex = (filters.size - 1)
        // Time × 1000 / duration: time 2.5 with duration 10000 gives 0.25; a zero duration yields
        // an infinite or NaN fraction that finite bounds never match.
        val timeFraction = time * 1000 / duration
        var hasDrawFilter = false
        for (index in 0..lastIndex) {
            if (timeFraction >= filters[index].start && timeFraction <= filters[index].end) {
                val filter = filters[index].filter
                // Example: A [0, 0.5], B [0.3, 1], C [0.6, 1] at 0.4: A draws into buffers[0], B
                // reads that texture and draws to the target, and C is skipped.
                var hasNext = false
                val nextIndex = index + 1
                if (nextIndex < filters.size)
                    for (nextIndex in nextIndex until filters.size) {
                        val nextFilter = filters[nextIndex]
                        if (timeFraction >= nextFilter.start && timeFraction <= nextFilter.end) {
                            hasNext = true
                        }
                    }
                if (hasNext) {
                    val buffer = buffers[index]
                    buffer.bind()
                    // Cleared first so that content from an earlier frame does not show wherever
                    // the filter leaves pixels untouched.
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                    if (filter is TimeListener) filter.setTime(time)
                    filter.onDraw(currentTexture, buffer)
                    currentTexture = buffer.texture
                } else {
                    // No later filter is active, so this one writes the result: to target if
                    // given, otherwise to framebuffer 0, the default surface.
                    target?.bind() ?: GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                    if (filter is TimeListener) filter.setTime(time)
                    filter.onDraw(currentTexture, target)
                }
                hasDrawFilter = true
            }
        }
        // When no filter is in range, the input texture goes to Filter2's own onDraw.
        if (!hasDrawFilter) {
            super.onDraw(currentTexture, target)
        }
    }

    override fun release() {
        filters.forEach { it.filter.release() }
        buffers.forEach { it.release() }
        super.release()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        filters.forEach { it.filter.onSizeChanged(width, height) }
        buffers.forEach { it.setSize(width, height) }
    }

    override fun onInit() {
        super.onInit()
        filters.forEach { it.filter.onInit() }
    }
}
