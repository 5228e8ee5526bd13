/*
 * Wraps Filter2 with a matrix-driven quad draw. draw() stores the caller's matrices and x scale in
 * fields, then hands the texture to Filter2's onDraw with no framebuffer. applyUniforms uploads
 * those fields and then calls the subclass hook, so each upload uses the values from the latest
 * draw() call.
 */
package app.gl.filter

import android.opengl.GLES20
import filters.Filter2
import gl.FrameBuffer

/**
 * Draws a texture on the quad through a model-view-projection matrix (uMVPMatrix), a texture
 * matrix (uSTMatrix) and an x scale (uCRatio); the texture target may be an external (video)
 * texture. onDraw() is the per-draw hook for subclasses' uniforms.
 */
open class TextureFilter @JvmOverloads constructor(
    private val textureTarget: Int = GLES20.GL_TEXTURE_2D,
    vertexShader: String = VERTEX_SHADER,
    fragmentShader: String = if (textureTarget == GLES20.GL_TEXTURE_2D) FRAGMENT_SHADER else FRAGMENT_SHADER_EXTERNAL
) : Filter2(vertexShader, fragmentShader) {

    private var mvpMatrix = IDENTITY
    private var stMatrix = IDENTITY
    private var cRatio = 1f

    override fun textureTarget() = textureTarget

    open fun onOutputSizeChanged(width: Int, height: Int) = onSizeChanged(width, height)

    open fun onDraw() {
    }

    override fun applyUniforms() {
        super.applyUniforms()
        // Transpose is false, as OpenGL ES 2.0 requires; the column-major arrays from
        // android.opengl.Matrix go in as they are.
        GLES20.glUniformMatrix4fv(getLocation("uMVPMatrix"), 1, false, mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(getLocation("uSTMatrix"), 1, false, stMatrix, 0)
        // The vertex shader scales x before applying uMVPMatrix; for example, a vertex at x = 1
        // with ratio 0.5 moves to x = 0.5.
        GLES20.glUniform1f(getLocation("uCRatio"), cRatio)
        onDraw()
    }

    /**
     * Draws texture into the bound framebuffer.
     */
    fun draw(texture: Int, mvpMatrix: FloatArray, stMatrix: FloatArray, cRatio: Float) {
        // Arrays are kept by reference, not copied, so the caller's own array is what gets
        // uploaded.
        this.mvpMatrix = mvpMatrix
        this.stMatrix = stMatrix
        this.cRatio = cRatio
        onDraw(texture, null as FrameBuffer?)
    }

    fun drawTexture(texture: Int, mvpMatrix: FloatArray, stMatrix: FloatArray, cRatio: Float) =
        draw(texture, mvpMatrix, stMatrix, cRatio)

    companion object {
        // Every instance starts with this shared array as both of its matrices, so writing into it
        // would change all of them.
        private val IDENTITY = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }

        const val VERTEX_SHADER = """uniform mat4 uMVPMatrix;
uniform mat4 uSTMatrix;
uniform float uCRatio;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying highp vec2 vTextureCoord;
void main() {
vec4 scaledPos = aPosition;
scaledPos.x = scaledPos.x * uCRatio;
gl_Position = uMVPMatrix * scaledPos;
vTextureCoord = (uSTMatrix * aTextureCoord).xy;
}
"""
        // Picked by default for GL_TEXTURE_2D; any other target gets FRAGMENT_SHADER_EXTERNAL,
        // which samples through samplerExternalOES.
        const val FRAGMENT_SHADER = """precision mediump float;
varying highp vec2 vTextureCoord;
uniform lowp sampler2D sTexture;
void main() {
gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""
        const val FRAGMENT_SHADER_EXTERNAL = """#extension GL_OES_EGL_image_external : require
precision mediump float;
varying highp vec2 vTextureCoord;
uniform lowp samplerExternalOES sTexture;
void main() {
gl_FragColor = texture2D(sTexture, vTextureCoord);
}
"""
    }
}
