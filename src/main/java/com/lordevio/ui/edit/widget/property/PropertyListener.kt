/*
 * Callbacks for selecting, changing, removing and other actions on a property; onSettings does
 * nothing unless overridden.
 */
package com.lordevio.ui.edit.widget.property

import com.lordevio.ui.edit.player.property.Property

interface PropertyListener {
    fun onSelect(property: Property<*>?)
    fun onChange(property: Property<*>)
    fun onSettings(property: Property<*>) { }
    fun onDouble(property: Property<*>)
    fun onRemove(property: Property<*>)
    fun onHandles(property: Property<*>)
}
