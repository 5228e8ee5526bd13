package imaging

import android.opengl.GLES20
import filters.Filter2
import gl.FrameBuffer
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import java.nio.FloatBuffer
import target.TargetFilter

/**
 * Runs a Filter2 inside a GPUImageView: the filter draws the input into a buffer, and the
 * GPUImage pass-through draws that buffer with GPUImage's own coordinates, so the picture keeps
 * GPUImage's orientation.
 */
class GPUImageFilterWrapper(private val filter: Filter2) : GPUImageFilter(), TargetFilter {

    private val buffer = FrameBuffer()
    private val binding = IntArray(1)
    private val viewport = IntArray(4)

    override fun asFilter2(): Filter2 = filter

    override fun onInit() {
        super.onInit()
        filter.onInit()
    }

    override fun onOutputSizeChanged(width: Int, height: Int) {
        super.onOutputSizeChanged(width, height)
        filter.onSizeChanged(width, height)
        buffer.setSize(width, height)
    }

    override fun onDraw(textureId: Int, cubeBuffer: FloatBuffer, textureBuffer: FloatBuffer) {
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, binding, 0)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        buffer.bind()
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        filter.onDraw(textureId, buffer)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, binding[0])
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3])
        GLES20.glUseProgram(program)
        super.onDraw(buffer.texture, cubeBuffer, textureBuffer)
    }

    override fun onDestroy() {
        filter.release()
        buffer.release()
        super.onDestroy()
    }
}
