/*
 * Sets the held property's intensity from any Number converted to Float; the property must be a
 * FilterProperty.
 */
package com.lordevio.ui.tools

import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.Property

internal class IntensityCallback(private val property: Property<*>) :
    (Number) -> Unit {
    override fun invoke(value: Number) {
        (property as FilterProperty).intensity = value.toFloat()
    }
}
