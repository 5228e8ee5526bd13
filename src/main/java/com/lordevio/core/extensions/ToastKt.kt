/*
 * Shows a long toast from a fragment's context, given either a message string or a string resource
 * id.
 */
package com.lordevio.core.extensions

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.toast(message: String) =
    Toast.makeText(this.context, message, Toast.LENGTH_LONG).show()

fun Fragment.toast(message: Int) =
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
