/*
 * Renders a grey halftone: a rotated pattern of two crossed cosine waves is mixed with each
 * pixel's luminance to form dots. The Kotlin side feeds the fixed intensity and angle, plus the
 * reciprocal of the width given to onSizeChanged, into the shader on every applyUniforms call,
 * looking each location up by name.
 */
package filters

class HalftoneFilter : Filter2(VERTEX_SHADER, FRAGMENT_SHADER) {

    /**
     * Holds 1/width from onSizeChanged; it stays 0 until then, which gives the smallest dot size
     * of 2.
     */
    private var texelWidthInverse: Float = 0.0f

    private var intensity: Float = 25.0f

    private var angle: Float = 50.0f

    override fun applyUniforms() {
        super.applyUniforms()
        GlUniforms.setFloat(getUniformLocation("texelWidth"), texelWidthInverse)
        GlUniforms.setFloat(getUniformLocation("paramIntensity"), intensity)
        GlUniforms.setFloat(getUniformLocation("paramAngle"), angle)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        texelWidthInverse = 1.0f / width
    }

    companion object {

        private const val VERTEX_SHADER = """attribute highp vec4 aPosition;
attribute highp vec4 aTextureCoord;
varying highp vec2 vTextureCoord;
void main() {
gl_Position = aPosition;
vTextureCoord = aTextureCoord.xy;
}
"""

        /**
         * Dot size is 2 + intensity × texelWidth × 36, so width 1000 gives 2 + 25 × 0.001 × 36 =
         * 2.9; angle 50 maps to 45 degrees. Grey is (pattern × 0.8 + luminance − 0.8) / 0.2, so
         * pattern 0.5 with luminance 0.5 gives 0.5.
         */
        private const val FRAGMENT_SHADER =
            """
precision highp float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float texelWidth;
uniform int orientation;
const float PI = 3.14159265;
const float PI180 = float(PI / 180.0);
const float threshold = 0.8;
uniform float paramIntensity;
uniform float paramAngle;
float sind(float a) { return sin(a * PI180); }
float cosd(float a) { return cos(a * PI180); }
float added(vec2 sh, float sa, float ca, vec2 c, float d) {
	return 0.5 + 0.25 * cos((sh.x * sa + sh.y * ca + c.x) * d) + 0.25 * cos((sh.x * ca - sh.y * sa + c.y) * d);
}
void main() {
	float dotSize = 2.0 + paramIntensity * texelWidth * 36.0;
	float angle = (paramAngle / 100.0)*90.0;
	vec2 rotationCenter = vec2(0.5, 0.5);
	vec2 shift = vTextureCoord - rotationCenter;
	float rasterPattern = added(shift, sind(angle), cosd(angle), rotationCenter, PI / dotSize * 680.0);
	vec4 srcPixel = texture2D(sTexture, vTextureCoord);
	float avg = 0.2125 * srcPixel.r + 0.7154 * srcPixel.g + 0.0721 * srcPixel.b;
    float gray = (rasterPattern * threshold + avg - threshold) / (1.0 - threshold);
    gl_FragColor = vec4(gray, gray, gray, 1.0);
}
"""
    }
}
