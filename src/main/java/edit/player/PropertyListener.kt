/*
 * Receives events for one Property: selection, which is optional with an empty default, and move,
 * resize, removal, start and end, which are required.
 */
package edit.player

import com.lordevio.ui.edit.player.property.Property

interface PropertyListener {
    fun onPropertySelected(property: Property<*>) {}
    fun onPropertyMoved(property: Property<*>)
    fun onPropertyResized(property: Property<*>)
    fun onPropertyRemoved(property: Property<*>)
    fun onPropertyStarted(property: Property<*>)
    fun onPropertyEnded(property: Property<*>)
}
