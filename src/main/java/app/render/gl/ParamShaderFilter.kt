/*
 * Wraps a fragment shader, given as source text or as a raw resource, with a pass-through vertex
 * shader. It feeds the shader three optional uniforms: time, resolution and paramIntensity.
 * Locations are looked up in onInit and stay -1 when the shader lacks a uniform or after release;
 * every GL write is skipped in that case. onSlide and setTime store the value and push it at once,
 * and applyUniforms pushes all stored values again, so values set before init still reach the
 * shader.
 */
package app.render.gl

import android.content.Context
import android.opengl.GLES20.glUniform1f
import android.opengl.GLES20.glUniform2f
import androidx.annotation.RawRes
import app.ui.callback.RenderCallback
import app.ui.callback.SlideListener
import app.util.readRawText
import filters.Filter2

/**
 * The vertex shader passes the position through and hands the xy of the texture coordinate to the
 * fragment shader as vTextureCoord.
 */
open class ParamShaderFilter(fragmentShader: String) :
        Filter2(
                "attribute highp vec4 aPosition;\n" +
                        "attribute highp vec4 aTextureCoord;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                fragmentShader
        ),
        RenderCallback, SlideListener {

    constructor(context: Context, @RawRes fragmentRes: Int) : this(context.readRawText(fragmentRes))


    private var timeLocation = -1
    private var resolutionLocation = -1
    private var intensityLocation = -1

    private val resolution = FloatArray(2)
    /**
     * These defaults apply until setTime and onSlide are called; resolution stays 0,0 until
     * onSizeChanged.
     */
    private var time = -10f
    private var intensity = 1f

    override fun onSlide(p: Float) {
        intensity = p
        intensityLocation.let {
            if (it != -1) glUniform1f(it, p)
        }
    }

    override fun setTime(timeMillis: Float) {
        // Wraps the time into the range [-10, 10)
        time = ((timeMillis % 20.0) - 10.0).toFloat()
        timeLocation.let {
            if (it != -1) glUniform1f(it, time)
        }
    }

    override fun applyUniforms() {
        super.applyUniforms()
        timeLocation.let {
            if (it != -1) glUniform1f(it, time)
        }
        intensityLocation.let {
            if (it != -1) glUniform1f(it, intensity)
        }
        resolutionLocation.let {
            if (it != -1) glUniform2f(it, resolution[0], resolution[1])
        }
    }

    override fun release() {
        timeLocation = -1
        resolutionLocation = -1
        intensityLocation = -1
        super.release()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        resolution[0] = width.toFloat()
        resolution[1] = height.toFloat()
    }

    override fun onInit() {
        super.onInit()
        timeLocation = getUniformLocation("time")
        resolutionLocation = getUniformLocation("resolution")
        intensityLocation = getUniformLocation("paramIntensity")
    }
}
