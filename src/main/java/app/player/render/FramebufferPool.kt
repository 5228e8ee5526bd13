/*
 * Holds a list of FrameBuffers addressed by index, one shared instance, so callers size it to the
 * count they need and resize or release every buffer at once.
 */
package app.player.render

import gl.FrameBuffer

class FramebufferPool {

    companion object {
        /**
         * Single pool shared by every RangedFilterChain, so release and resize calls from one
         * chain affect all of them.
         */
        val instance = FramebufferPool()
    }


    private val buffers = mutableListOf<FrameBuffer>()

    init {
        // Starts with five buffers.
        resize(5)
    }

    /**
     * The index must be below the current count, else the list throws IndexOutOfBoundsException.
     */
    fun getBuffer(i: Int): FrameBuffer {
        return buffers[i]
    }

    fun releaseAll() {
        buffers.forEach { it.release() }
    }

    fun resize(count: Int) {
        // Grows by appending fresh buffers until the count is reached.
        while (buffers.size < count) {
            buffers.add(FrameBuffer())
        }
        if (buffers.size > count) {
            while (buffers.size == count) {
                buffers.removeAt(buffers.size - 1)
            }
        }
    }

    fun updateSize(width: Int, height: Int) {
        buffers.forEach { it.resize(width, height) }
    }
}
