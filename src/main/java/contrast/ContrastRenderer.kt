package contrast

import android.opengl.GLES20
import filters.AdjustFilter
import gl.FrameBuffer

/**
 * The colour-adjust stage of the player: runs its AdjustFilter into a buffer of its own, or
 * passes the input through while the adjustment is the default.
 */
class ContrastRenderer {

    val contrastFilter = AdjustFilter()
    private val buffer = FrameBuffer()

    fun init() = contrastFilter.onInit()

    fun resize(width: Int, height: Int) {
        contrastFilter.onSizeChanged(width, height)
        buffer.setSize(width, height)
    }

    /**
     * Returns the texture that holds the adjusted input.
     */
    fun render(texture: Int): Int {
        if (contrastFilter.isDefault()) return texture
        buffer.bind()
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        contrastFilter.onDraw(texture, buffer)
        return buffer.texture
    }

    fun release() {
        contrastFilter.release()
        buffer.release()
    }
}
