/*
 * A delete target that switches between two looks. Filled tints the icon with one color, fades two
 * overlay views in and scales the whole view up to 110%; unfilled reverses all three. The setter
 * runs these animations only when the value really changes. Init inflates the layout before the
 * first refresh so the child views that refresh looks up already exist. updateFilled wraps the
 * setter for callers that need to know whether anything changed.
 */
package com.lordevio.ui.tools.editor

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.util.vibrate
import editor.video.motion.fast.slow.R
class BottomDeleteButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    styleDef: Int = 0
) : FrameLayout(context, attributeSet, styleDef) {

  private val filledColor = ContextCompat.getColor(context, R.color.editor_delete_icon_filled)
  private val unfilledColor = ContextCompat.getColor(context, R.color.editor_delete_icon_unfilled)
  /**
   * Equal assignments return early, so calling this repeatedly with the same value does not
   * restart the animations.
   */
  var filled: Boolean = false
    set(value) {
      if (field != value) {
        field = value
        refreshState()
      }
    }

  init {
    View.inflate(context, R.layout.layout_editor_delete, this)
    refreshState()
  }

  private fun showFilledState() {
    setTint(filledColor)
    findViewById<View>(R.id.filledBackground).animate().alpha(1f).start()
    findViewById<View>(R.id.filledHighlight).animate().alpha(1f).start()
    animate().scaleX(1.1f).scaleY(1.1f).start()
  }


  private fun showUnfilledState() {
    setTint(unfilledColor)
    findViewById<View>(R.id.filledBackground).animate().alpha(0f).start()
    findViewById<View>(R.id.filledHighlight).animate().alpha(0f).start()
    animate().scaleX(1f).scaleY(1f).start()
  }


  private fun refreshState() {
    if (filled) {
      showFilledState()
    } else {
      showUnfilledState()
    }
  }

  private fun setTint(color: Int) {
    // SRC_IN keeps the icon's shape and alpha but replaces its color with the given one.
    findViewById<ImageView>(R.id.deleteIcon)!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
  }


  // Returns true when the state changed; vibrates briefly when it becomes filled.
  fun updateFilled(newValue: Boolean): Boolean {
    val oldValue = filled
    filled = newValue

    // The setter stores every differing value, so filled equals newValue here. For example, false
    // to true gives changed = true and triggers the vibration, while true to false returns true
    // silently.
    val changed = oldValue != filled

    if (changed && filled) {
      context?.let {
        it.vibrate(10)
      }
    }
    return changed
  }
}
