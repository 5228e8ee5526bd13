/*
 * Renders the input texture as a grayscale halftone. The vertex shader passes position and texture
 * coordinate through unchanged. The fragment shader overlays a rotated cosine dot pattern on each
 * pixel's luma and thresholds the result. setFrameSize derives the texel width, and onDraw uploads
 * it with the intensity and angle uniforms each frame, so the frame size must be set before
 * drawing for the dot size to follow the width.
 */
package com.lordevio.core.filter.filters

import com.lordevio.core.filter.GlFilter
import com.lordevio.core.filter.setFloat

class HalftoneFilter : GlFilter(
        "attribute vec4 aPosition;\n" +
        "attribute vec4 aTextureCoord;\n" +
        "varying highp vec2 vTextureCoord;\n" +
        "void main() {\n" +
        "gl_Position = aPosition;\n" +
        "vTextureCoord = aTextureCoord.xy;\n" +
        "}\n",

        FRAGMENT_SHADER
) {
    private var texelWidth: Float = 0.toFloat()
    private var texelHeight: Float = 0.toFloat()
    /**
     * Dot size scales with texel width: at width 720 and intensity 25, dotSize = 2 + 25 × (1/720)
     * × 36 = 3.25.
     */
    private var paramIntensity = 25f
    /**
     * The shader maps this to degrees as value / 100 × 90, so 50 gives a 45° screen.
     */
    private var paramAngle = 50f

    override fun onDraw() {
        super.onDraw()
        setFloat(getHandle("texelWidth"), texelWidth)
        setFloat(getHandle("paramIntensity"), paramIntensity)
        setFloat(getHandle("paramAngle"), paramAngle)
    }

    override fun setFrameSize(width: Int, height: Int) {
        texelWidth = 1.0f / width
        texelHeight = 1.0f / height
    }

    companion object {
        /**
         * The output is gray = (pattern × 0.8 + luma − 0.8) / 0.2, so a pattern of 0.5 with luma
         * 0.5 gives 0.5 and the pattern decides how bright mid-tones come out.
         */
        const val FRAGMENT_SHADER = "\n" +
                "precision highp float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float texelWidth;\n" +
                "uniform int orientation;\n" +
                "const float PI = 3.14159265;\n" +
                "const float PI180 = float(PI / 180.0);\n" +
                "const float threshold = 0.8;\n" +
                "uniform float paramIntensity;\n" +
                "uniform float paramAngle;\n" +
                "float sind(float a) { return sin(a * PI180); }\n" +
                "float cosd(float a) { return cos(a * PI180); }\n" +
                "float added(vec2 sh, float sa, float ca, vec2 c, float d) {\n" +
                "\treturn 0.5 + 0.25 * cos((sh.x * sa + sh.y * ca + c.x) * d) + 0.25 * cos((sh.x * ca - sh.y * sa + c.y) * d);\n" +
                "}\n" +
                "void main() {\n" +
                "\tfloat dotSize = 2.0 + paramIntensity * texelWidth * 36.0;\n" +
                "\tfloat angle = (paramAngle / 100.0)*90.0;\n" +
                "\tvec2 rotationCenter = vec2(0.5, 0.5);\n" +
                "\tvec2 shift = vTextureCoord - rotationCenter;\n" +
                "\tfloat rasterPattern = added(shift, sind(angle), cosd(angle), rotationCenter, PI / dotSize * 680.0);\n" +
                "\tvec4 srcPixel = texture2D(sTexture, vTextureCoord);\n" +
                "\tfloat avg = 0.2125 * srcPixel.r + 0.7154 * srcPixel.g + 0.0721 * srcPixel.b;\n" +
                "    float gray = (rasterPattern * threshold + avg - threshold) / (1.0 - threshold);\n" +
                "    gl_FragColor = vec4(gray, gray, gray, 1.0);\n" +
                "}\n"
    }
}
