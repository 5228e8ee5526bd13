package extensions

import android.view.View

/**
 * Marks the view as activated, so its state-list drawables show the activated look.
 */
fun View?.activate() {
    this?.isActivated = true
}
