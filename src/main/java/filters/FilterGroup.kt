package filters

import android.opengl.GLES20
import app.ui.callback.TimeCallback
import gl.FrameBuffer

/**
 * Runs its filters in order: each but the last draws into a buffer of its own that the next one
 * reads; the last draws into the caller's target (the screen when it is null).
 */
open class FilterGroup(vararg filters: Filter2) : Filter2(), TimeCallback {

    val filters: List<Filter2> = filters.toList()
    private val buffers = List(maxOf(filters.size - 1, 0)) { FrameBuffer() }

    override fun onInit() {
        super.onInit()
        filters.forEach { it.onInit() }
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        filters.forEach { it.onSizeChanged(width, height) }
        buffers.forEach { it.setSize(width, height) }
    }

    override fun setTime(time: Float) {
        filters.forEach { (it as? TimeCallback)?.setTime(time) }
    }

    override fun onDraw(texture: Int, target: FrameBuffer?) {
        if (filters.isEmpty()) return super.onDraw(texture, target)
        var input = texture
        filters.forEachIndexed { i, filter ->
            if (i < buffers.size) {
                buffers[i].bind()
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                filter.onDraw(input, buffers[i])
                input = buffers[i].texture
            } else {
                bindTarget(target)
                filter.onDraw(input, target)
            }
        }
    }

    /**
     * Binds target, or the screen at this filter's output size when target is null.
     */
    protected fun bindTarget(target: FrameBuffer?) {
        if (target != null) {
            target.bind()
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            GLES20.glViewport(0, 0, outputWidth, outputHeight)
        }
    }

    override fun release() {
        filters.forEach { it.release() }
        buffers.forEach { it.release() }
        super.release()
    }
}
