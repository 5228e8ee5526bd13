/*
 * Soft keyboard helpers built on InputMethodManager. They hide the keyboard for a view's window or
 * toggle it from a fragment, and a null fragment or missing context does nothing.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun View.hideKeyboard() {
    val keyboard = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    keyboard?.hideSoftInputFromWindow(windowToken, 0)
}

fun Fragment?.toggleKeyboard() {
    val keyboard = this?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    keyboard?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
