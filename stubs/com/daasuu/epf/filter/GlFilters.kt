// Stand-in for ExoPlayerFilter's (com.daasuu.epf) filters (not served by the registry): thin names that hand on to the project's own GL filters (com.lordevio.core.filter.GlFilter and the filters package).
package com.daasuu.epf.filter

import android.opengl.GLES20
import com.lordevio.core.filter.EFramebufferObject
import filters.BlurFilterReal
import filters.EffectFilter
import filters.Filter2
import filters.GrayscaleFilter
import filters.HazeFilter
import filters.InvertFilter
import filters.SepiaFilter
import filters.VignetteFilter

typealias GlFilter = com.lordevio.core.filter.GlFilter

/** A GlFilter that draws through one of the project's Filter2 effects. */
open class Filter2GlFilter internal constructor(private val effect: Filter2) : GlFilter() {
    override fun setup() = effect.onInit()
    override fun setFrameSize(width: Int, height: Int) = effect.onSizeChanged(width, height)
    override fun draw(texName: Int, fbo: EFramebufferObject?) = effect.onDraw(texName, fbo)
    override fun release() = effect.release()
}

class GlSepiaFilter : Filter2GlFilter(SepiaFilter())

class GlGrayScaleFilter : Filter2GlFilter(GrayscaleFilter())

class GlInvertFilter : Filter2GlFilter(InvertFilter())

class GlHazeFilter : Filter2GlFilter(HazeFilter())

class GlVignetteFilter : Filter2GlFilter(VignetteFilter())

/** 3x3 box average, as the project's BlurFilterReal draws it. */
class GlBoxBlurFilter : Filter2GlFilter(BlurFilterReal())

/**
 * Unsharp mask on the four neighbours, of strength [sharpness]: 0 leaves the picture as it is,
 * 1 sharpens as the project's SharpenFilter does.
 */
class GlSharpenFilter : GlFilter(
    Filter2.DEFAULT_VERTEX_SHADER,
    EffectFilter.shader(
        "    c.rgb = clamp(c.rgb + (c.rgb - cross4(uv, px) * 0.25) * sharpness, 0.0, 1.0);\n",
        "uniform float sharpness;\n"
    )
) {
    var sharpness = 0f

    override fun onDraw() {
        GLES20.glUniform2f(getHandle("resolution"), outputWidth.toFloat(), outputHeight.toFloat())
        GLES20.glUniform1f(getHandle("sharpness"), sharpness)
    }
}
