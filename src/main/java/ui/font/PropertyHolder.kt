/*
 * Something that carries a name and an optional, replaceable MoveProperty of any type.
 */
package ui.font

import com.lordevio.ui.edit.player.property.MoveProperty

interface PropertyHolder {
    var property: MoveProperty<*>?
    val name : String
}
