package filters

import android.opengl.GLES20

/**
 * A fragment-shader effect written as a short GLSL body. The body runs in main() with uv (the
 * texture coordinate), c (the input colour at uv, written out at the end), res (output size in
 * pixels) and px (one pixel in uv units); time, luma, rand, hueRotate, tex, cross4, box9 and
 * sobel are in scope. functions adds GLSL declarations before main().
 */
open class EffectFilter(body: String, functions: String = "") :
    CustomFragmentFilter(shader(body, functions)) {

    override fun applyUniforms() {
        super.applyUniforms()
        GLES20.glUniform2f(getUniformLocation("resolution"), outputWidth.toFloat(), outputHeight.toFloat())
    }

    companion object {

        private const val LIBRARY = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
varying highp vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform float time;
uniform vec2 resolution;
float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }
float rand(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }
vec4 tex(vec2 p) { return texture2D(sTexture, p); }
vec3 hueRotate(vec3 c, float a) {
    vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * c;
    float h = atan(yiq.z, yiq.y) + a;
    float ch = length(yiq.yz);
    return mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * vec3(yiq.x, ch * cos(h), ch * sin(h));
}
vec3 cross4(vec2 p, vec2 d) {
    return tex(p + vec2(d.x, 0.0)).rgb + tex(p - vec2(d.x, 0.0)).rgb + tex(p + vec2(0.0, d.y)).rgb + tex(p - vec2(0.0, d.y)).rgb;
}
vec3 box9(vec2 p, vec2 d) {
    vec3 s = vec3(0.0);
    for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) s += tex(p + vec2(float(i), float(j)) * d).rgb;
    return s / 9.0;
}
float sobel(vec2 p, vec2 d) {
    float tl = luma(tex(p + vec2(-d.x, d.y)).rgb); float t = luma(tex(p + vec2(0.0, d.y)).rgb); float tr = luma(tex(p + d).rgb);
    float l = luma(tex(p - vec2(d.x, 0.0)).rgb); float r = luma(tex(p + vec2(d.x, 0.0)).rgb);
    float bl = luma(tex(p - d).rgb); float b = luma(tex(p - vec2(0.0, d.y)).rgb); float br = luma(tex(p + vec2(d.x, -d.y)).rgb);
    return length(vec2(tr + 2.0 * r + br - tl - 2.0 * l - bl, tl + 2.0 * t + tr - bl - 2.0 * b - br));
}
"""

        fun shader(body: String, functions: String = "") = LIBRARY + functions + """
void main() {
    vec2 uv = vTextureCoord;
    vec2 res = max(resolution, vec2(1.0));
    vec2 px = 1.0 / res;
    vec4 c = tex(uv);
""" + body + """
    gl_FragColor = c;
}
"""

        /**
         * A float as a GLSL literal, whatever the default locale.
         */
        fun glsl(value: Float) = String.format(java.util.Locale.US, "%.5f", value)
    }
}
