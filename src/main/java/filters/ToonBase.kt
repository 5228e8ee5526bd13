/*
 * Runs a Sobel edge test and a colour quantisation in one fragment shader. onSizeChanged turns the
 * output size into one-texel sampling steps, and applyUniforms hands those steps, the threshold
 * and the level count to the shader on each pass. Subclasses can change the protected fields to
 * tune the look.
 */
package filters

/**
 * Cartoon look: a Sobel edge stronger than threshold is drawn black, everything else is
 * quantised to quantizationLevels steps per channel.
 */
open class ToonBase : Filter2(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER) {

    /**
     * These stay 0 until onSizeChanged runs. At 0, all eight neighbour samples hit the centre
     * texel, so gx and gy are 0 and no edge is ever drawn.
     */
    protected var texelWidth = 0f
    protected var texelHeight = 0f
    /**
     * This is compared with the length of the luminance gradient. A gradient of 0.25 gives step 1,
     * so the pixel's colour is multiplied by 0 and drawn black.
     */
    protected var threshold = 0.2f
    /**
     * A channel of 0.46 becomes floor(4.6 + 0.5) / 10 = 0.5.
     */
    protected var quantizationLevels = 10f

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        // One texel in texture coordinates. For a width of 720 this is 1/720, so the shader's
        // neighbours are the adjacent pixels.
        texelWidth = 1f / width
        texelHeight = 1f / height
    }

    override fun applyUniforms() {
        super.applyUniforms()
        // Each value is looked up by the uniform name declared in FRAGMENT_SHADER, so the two must
        // be spelt alike.
        GlUniforms.setFloat(getUniformLocation("texelWidth"), texelWidth)
        GlUniforms.setFloat(getUniformLocation("texelHeight"), texelHeight)
        GlUniforms.setFloat(getUniformLocation("threshold"), threshold)
        GlUniforms.setFloat(getUniformLocation("quantizationLevels"), quantizationLevels)
    }

    companion object {
        private const val FRAGMENT_SHADER = """precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform highp float texelWidth;
uniform highp float texelHeight;
uniform float threshold;
uniform float quantizationLevels;
float lum(vec2 o) { return dot(texture2D(sTexture, vTextureCoord + o).rgb, vec3(0.2125, 0.7154, 0.0721)); }
void main() {
    vec2 w = vec2(texelWidth, 0.0);
    vec2 h = vec2(0.0, texelHeight);
    float gx = lum(w + h) + 2.0 * lum(w) + lum(w - h) - lum(-w + h) - 2.0 * lum(-w) - lum(-w - h);
    float gy = lum(h - w) + 2.0 * lum(h) + lum(h + w) - lum(-h - w) - 2.0 * lum(-h) - lum(-h + w);
    vec4 c = texture2D(sTexture, vTextureCoord);
    vec3 q = floor(c.rgb * quantizationLevels + 0.5) / quantizationLevels;
    gl_FragColor = vec4(q * (1.0 - step(threshold, length(vec2(gx, gy)))), c.a);
}
"""
    }
}
