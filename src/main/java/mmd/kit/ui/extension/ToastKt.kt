/*
 * Shows a long-duration toast from a Fragment's current context, given either a text or a string
 * resource id.
 */
@file:JvmName("ToastKt")

package mmd.kit.ui.extension

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import android.widget.Toast

fun Fragment.toast(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

fun Fragment.toast(@StringRes message: Int) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
