/*
 * Holds a growable list of framebuffer objects used as intermediate render targets, shared through
 * the companion pool. Callers grow it with setPoolSize, size every buffer with setup, fetch one by
 * index with get, and free them all with release.
 */
package com.lordevio.ui.edit.player.property

import com.lordevio.core.filter.EFramebufferObject

class PoolBuffer {

    private val poolBuffer = ArrayList<EFramebufferObject>()

    init {
        setPoolSize(DEFAULT_SIZE)
    }

    fun setPoolSize(size: Int) {
        while (poolBuffer.size < size) {
            poolBuffer.add(EFramebufferObject())
        }
        if (poolBuffer.size > size) {
            while (true) {
                if (poolBuffer.size == size) {
                    val index = poolBuffer.size - 1
                    poolBuffer.removeAt(index)
                } else break
            }
        }
    }

    fun setup(width: Int, height: Int) {
        poolBuffer.forEach { it.setup(width, height) }
    }

    fun release() {
        poolBuffer.forEach { it.release() }
    }

    /**
     * Plain list indexing, so an index past the current size throws.
     */
    fun get(i: Int) = poolBuffer[i]

    companion object {

        private const val DEFAULT_SIZE = 5

        val pool = PoolBuffer()
    }
}
