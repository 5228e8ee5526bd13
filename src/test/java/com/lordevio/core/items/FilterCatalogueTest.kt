package com.lordevio.core.items

import callback.TimeListener
import com.lordevio.ui.edit.player.property.FilterProperty
import gl.FrameBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every filter of the catalogue is built as the tools editor builds it and set up on GL (Robolectric's GLES: nothing is drawn). */
@RunWith(RobolectricTestRunner::class)
class FilterCatalogueTest {

    @Test
    fun everyFilterIsBuiltSizedAndDrawnIntoAFramebuffer() {
        val input = FrameBuffer().apply { setSize(320, 240) }
        val target = FrameBuffer().apply { setSize(320, 240) }
        val failed = Filter.values().mapNotNull { item ->
            runCatching {
                val filter = FilterProperty(item).filter
                filter.onInit()
                filter.onSizeChanged(320, 240)
                target.bind()
                (filter as? TimeListener)?.setTime(1.5f)
                filter.onDraw(input.texture, target)
                filter.release()
            }.exceptionOrNull()?.let { "${item.name}: $it" }
        }
        assertEquals("", failed.joinToString("\n"))
    }
}
