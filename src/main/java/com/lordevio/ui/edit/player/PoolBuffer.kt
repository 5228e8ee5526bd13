/*
 * Keeps framebuffer objects in one shared companion instance that starts with five; callers resize
 * it, set every buffer to a frame size, index buffers by position and release them together.
 */
package com.lordevio.ui.edit.player

import com.lordevio.core.filter.EFramebufferObject

class PoolBuffer {

    companion object {

        val pool = PoolBuffer()

        private const val DEFAULT_SIZE = 5
    }

    private val poolBuffer = ArrayList<EFramebufferObject>()

    init {
        setPoolSize(DEFAULT_SIZE)
    }

    fun setPoolSize(size: Int) {
        // Grows by appending new buffers until the list holds size entries.
        while (poolBuffer.size < size) poolBuffer.add(EFramebufferObject())
        if (poolBuffer.size > size) {
            while (poolBuffer.size == size) { poolBuffer.removeAt(poolBuffer.size - 1) }
        }
    }

    fun setup(width: Int, height: Int) {
        poolBuffer.forEach { it.setup(width, height) }
    }

    fun release() {
        poolBuffer.forEach { it.release() }
    }

    operator fun get(index: Int) = poolBuffer[index]
}
