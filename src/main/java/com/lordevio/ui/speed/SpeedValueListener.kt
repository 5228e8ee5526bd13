/*
 * Used by the slow picker: each reported value becomes the bound SpeedProperty's speed, and then
 * the fragment's seek view is activated.
 */
package com.lordevio.ui.speed

import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.speed.widget.SpeedSeekView
import editor.video.motion.fast.slow.R

internal class SpeedValueListener(
    private val property: Property<*>,
    private val fragment: SpeedFragment
) : (Float) -> Unit {

    override fun invoke(value: Float) {
        (property as SpeedProperty).speed = value
        fragment.view?.findViewById<SpeedSeekView>(R.id.seekView)!!.activate()
    }
}
