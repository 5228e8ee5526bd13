package com.lordevio.core.filter

import filters.Filter2
import filters.FilterGroup

/**
 * Runs its filters one after another, each reading the previous one's output; a group of one
 * runs a Filter2 as a GlFilter.
 */
open class GlFilterGroup(vararg filters: Filter2) : GlFilter() {

    private val group = FilterGroup(*filters)

    override fun setup() {
        super.setup()
        group.onInit()
    }

    override fun setFrameSize(width: Int, height: Int) {
        super.setFrameSize(width, height)
        group.onSizeChanged(width, height)
    }

    override fun draw(texName: Int, fbo: EFramebufferObject?) = group.onDraw(texName, fbo)

    override fun release() {
        group.release()
        super.release()
    }
}
