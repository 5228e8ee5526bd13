/*
 * Shows long-duration toasts from a Fragment. The Int overload treats its argument as a string
 * resource id.
 */
package editor.video.motion.fast.slow.core.extensions

import android.support.v4.app.Fragment
import android.widget.Toast

fun Fragment.toast(message: String) {
    Toast.makeText(this.context, message, Toast.LENGTH_LONG).show()
}

fun Fragment.toast(message: Int) {
    Toast.makeText(this.context, message, Toast.LENGTH_LONG).show()
}
