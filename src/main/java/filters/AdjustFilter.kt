/*
 * Brightness, contrast and saturation are kept in plain fields and sent to the shader as uniforms
 * on each draw. The setters therefore need no GL context, and a change shows on the next onDraw.
 */
package filters

/**
 * Colour adjustment of the tools editor: brightness and saturation scale (1 keeps the picture,
 * 0..2), contrast steepens or flattens around mid-grey (0 keeps it, -1..1).
 */
class AdjustFilter : Filter2(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER) {

    private var brightnessValue = 1f
    private var contrastValue = 0f
    private var saturationValue = 1f

    val brightness: Float get() = brightnessValue
    val contrast: Float get() = contrastValue
    val saturation: Float get() = saturationValue

    fun setBrightness(value: Float) {
        brightnessValue = value
    }

    fun setContrast(value: Float) {
        contrastValue = value
    }

    fun setSaturation(value: Float) {
        saturationValue = value
    }

    /**
     * True only when all three values sit exactly at neutral, so a brightness of 0.9999 counts as
     * changed.
     */
    fun isDefault() = brightnessValue == 1f && contrastValue == 0f && saturationValue == 1f

    override fun applyUniforms() {
        super.applyUniforms()
        // Filter2 caches uniform locations by name, so only the first draw after init queries GL
        // for them.
        GlUniforms.setFloat(getUniformLocation("brightness"), brightnessValue)
        GlUniforms.setFloat(getUniformLocation("contrast"), contrastValue)
        GlUniforms.setFloat(getUniformLocation("saturation"), saturationValue)
    }

    companion object {
        /**
         * Each pixel gets brightness first, then contrast, then a saturation mix toward luma.
         * Example: a channel of 0.8 with brightness 1 and contrast 0.5 gives (0.8 - 0.5) * 1.5 +
         * 0.5 = 0.95.
         */
        private const val FRAGMENT_SHADER = """precision mediump float;
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float brightness;
uniform float contrast;
uniform float saturation;
void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    vec3 rgb = c.rgb * brightness;
    rgb = (rgb - 0.5) * (1.0 + contrast) + 0.5;
    rgb = mix(vec3(dot(rgb, vec3(0.299, 0.587, 0.114))), rgb, saturation);
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
"""
    }
}
