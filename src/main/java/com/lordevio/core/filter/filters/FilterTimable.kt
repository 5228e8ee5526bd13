package com.lordevio.core.filter.filters

import com.lordevio.core.filter.GlFilter
import com.lordevio.core.filter.composer.Timable
import com.lordevio.core.filter.setFloat

/**
 * Filter that passes the current time to the "time" uniform of its fragment shader
 *
 * @param fragment       the shader program used for modifying the video
 */
open class FilterTimable(fragment: String) : GlFilter(
    "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n",
    fragment
), Timable {
    private var time: Float = 0.toFloat()
    /**
     * -1 means setup has not run, the shader has no "time" uniform, or the filter was released.
     * setTime then only stores the value.
     */
    private var localeTime = -1

    /**
     * Initializes the filter
     */
    override fun setup() {
        super.setup()
        localeTime = getHandle("time")
    }

    override fun onDraw() {
        super.onDraw()
        // Sends the stored time again on every draw.
        if (localeTime != -1) {
            setTime(time)
        }
    }

    override fun setTime(time: Float) {
        this.time = time
        if (localeTime != -1) {
            // The shader receives the negated value, e.g. setTime(2.5f) writes -2.5.
            setFloat(localeTime, -time)
        }
    }

    /**
     * Deallocates filter resources
     */
    override fun release() {
        // Reset so later setTime calls stop writing to a location from the released program.
        localeTime = -1
        super.release()
    }
}
