/*
 * Gives an item an id and an optional, replaceable MoveProperty.
 */
package com.lordevio.ui.tools.editor.widget

import com.lordevio.ui.edit.player.property.MoveProperty

interface Propertable {
  fun id(): String

  fun property(): MoveProperty<*>?

  fun setProperty(property: MoveProperty<*>?)
}
