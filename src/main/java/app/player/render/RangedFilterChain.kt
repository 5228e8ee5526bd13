/*
 * Draws a list of timed filters, applying only those whose start..end bounds contain the current
 * playback fraction. Active filters are chained. Each one followed by another active filter draws
 * into the pooled buffer at its own index, and that buffer's texture becomes the next filter's
 * input. The last active filter draws to the given output, or to the default framebuffer when
 * output is null. When none is active, the base Filter2 draw runs. The buffers come from the
 * shared FramebufferPool, which must be sized by the time onDraw runs.
 */
package app.player.render

import android.opengl.GLES20
import app.ui.callback.TimeCallback
import filters.Filter2
import filters.TimedFilter
import gl.FrameBuffer

open class RangedFilterChain(
        private val ranges: List<TimedFilter>,
        private val durationMs: Long,
        private var time: Float
) : Filter2(), TimeCallback {

    private var pool = FramebufferPool.instance
    private var outputTexture: Int = 0

    init {
        // Only the last index can never have a later active range, so indices 0 to size - 2 need
        // buffers. With 3 ranges, 2 are required.
        pool.resize(ranges.size - 1)
        ranges.forEach {
            val f = it.filter
            if (f is TimeCallback) {
                f.setTime(time * 1000 / durationMs)
            }
        }
    }

    private fun isInRange(fraction: Float, range: TimedFilter): Boolean {
        // Both bounds are inclusive.
        return fraction >= range.start && fraction <= range.end
    }

    override fun setTime(m: Float) {
        time = m
    }


    override fun onDraw(inputTexture: Int, output: FrameBuffer?) {
        // Starts at the input texture and advances to each intermediate buffer's texture.
        outputTexture = inputTexture

        // time is multiplied by 1000 and divided by durationMs. For example, time 2.5 with
        // durationMs 10000 gives 0.25. A zero duration gives a float infinity or NaN instead of an
        // exception.
        val fraction = time * 1000 / durationMs

        var anyActive = false
        ranges.forEachIndexed { i, filterRange ->
            if (isInRange(fraction, filterRange)) {
                val filter = filterRange.filter
                // a later active range follows, so render into an intermediate buffer
                var laterActive = false
                for (j in i + 1 until ranges.size) {
                    if (isInRange(fraction, ranges[j])) laterActive = true
                }
                if (laterActive) {
                    val buffer = pool.getBuffer(i)
                    buffer.bind()
                    // Clears the pooled buffer so contents from an earlier frame do not show
                    // through.
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                    (filter as? TimeCallback)?.setTime(time)
                    filter.onDraw(outputTexture, buffer)
                    outputTexture = buffer.texture
                } else {
                    if (output != null) {
                        output.bind()
                    } else {
                        // A null output means drawing to framebuffer 0, the default one.
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                    }
                    (filter as? TimeCallback)?.setTime(time)
                    filter.onDraw(outputTexture, output)
                }
                anyActive = true
            }
        }
        if (!anyActive) {
            // Draws through the base filter when no range covers the fraction.
            super.onDraw(outputTexture, output)
        }
    }

    override fun release() {
        ranges.forEach { it.filter.release() }
        // Releases every buffer in the shared pool, including those other chains index into.
        pool.releaseAll()
        super.release()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        ranges.forEach { it.filter.onSizeChanged(width, height) }
        // Resizes every buffer in the shared pool to match the new surface size.
        pool.updateSize(width, height)
    }

    fun subChain(range: TimedFilter): Filter2 {
        // The chain with the range being previewed drawn last, over the others.
        return RangedFilterChain((ranges + range).sortFilters(), durationMs, time)
    }

    /**
     * Base setup runs first, then each filter's own setup.
     */
    override fun onInit() {
        super.onInit()
        ranges.forEach { it.filter.onInit() }
    }
}
