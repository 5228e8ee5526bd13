package app.gl.state

import android.opengl.GLES20
import android.opengl.Matrix
import app.gl.filter.TextureFilter
import gl.FrameBuffer

/**
 * What the stages of a frame share: the working matrix, the texture matrix and x scale of the
 * current draw, the stage that renders the (filtered) input into a buffer and a plain texture
 * drawer.
 */
open class RenderState {

    /**
     * Renders an input texture into target (binding it).
     */
    fun interface InputRenderer {
        fun render(texture: Int, target: FrameBuffer)
    }

    @JvmField
    val matrix = FloatArray(16)

    @JvmField
    val stMatrix = FloatArray(16)

    @JvmField
    var cRatio = 1f

    @JvmField
    var inputRenderer: InputRenderer = InputRenderer { texture, target ->
        target.bind()
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        textureRenderer.drawTexture(texture, IDENTITY, IDENTITY, 1f)
    }

    @JvmField
    var textureRenderer = TextureFilter()

    init {
        resetMatrix()
        Matrix.setIdentityM(stMatrix, 0)
    }

    open fun getTextureTarget(): Int = GLES20.GL_TEXTURE_2D

    fun resetMatrix() = Matrix.setIdentityM(matrix, 0)

    companion object {
        @JvmField
        val IDENTITY = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    }
}
