/*
 * Turns TextureFilter into a flat fill: the fragment shader ignores the texture and writes the
 * colour that onDraw uploads.
 */
package app.gl.filter

import android.graphics.Color
import android.opengl.GLES20

/**
 * Fills the quad with one opaque colour.
 */
class SolidColorFilter : TextureFilter(GLES20.GL_TEXTURE_2D, VERTEX_SHADER, FRAGMENT) {

    private var color = Color.BLACK

    fun setColor(color: Int) {
        this.color = color
    }

    override fun onDraw() {
        // Each 0..255 channel is scaled to 0..1, so red 255 gives 1.0; alpha is fixed at 1.
        GLES20.glUniform4f(getLocation("color"), Color.red(color) / 255f, Color.green(color) / 255f,
            Color.blue(color) / 255f, 1f)
    }

    fun draw(mvpMatrix: FloatArray, stMatrix: FloatArray, cRatio: Float) = draw(0, mvpMatrix, stMatrix, cRatio)

    private companion object {
        const val FRAGMENT = """precision mediump float;
uniform vec4 color;
void main() {
gl_FragColor = color;
}
"""
    }
}
