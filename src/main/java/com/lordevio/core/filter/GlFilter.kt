package com.lordevio.core.filter

import filters.Filter2
import gl.FrameBuffer

/**
 * A Filter2 under the names the older pipeline calls: setup, setFrameSize, draw(texName, fbo),
 * the per-draw uniform hook onDraw() and getHandle. Each old name is the one that subclasses
 * override, so a GlFilter also runs inside a Filter2 chain.
 */
open class GlFilter @JvmOverloads constructor(
    vertexShader: String = DEFAULT_VERTEX_SHADER,
    fragmentShader: String = DEFAULT_FRAGMENT_SHADER
) : Filter2(vertexShader, fragmentShader) {

    open fun setup() = super.onInit()

    final override fun onInit() = setup()

    open fun setFrameSize(width: Int, height: Int) = super.onSizeChanged(width, height)

    final override fun onSizeChanged(width: Int, height: Int) = setFrameSize(width, height)

    /**
     * Sets this filter's uniforms; runs with the program in use before the quad is drawn.
     */
    open fun onDraw() {
    }

    final override fun applyUniforms() = onDraw()

    open fun draw(texName: Int, fbo: EFramebufferObject?) = super.onDraw(texName, fbo)

    final override fun onDraw(texture: Int, target: FrameBuffer?) = draw(texture, target)

    fun getHandle(name: String): Int = getLocation(name)
}
