/*
 * Kotlin extension helpers for Android views: showing a Snackbar, tinting a TextView's compound
 * drawables, switching visibility, reading margin layout params, and wrapping check-change and
 * click listeners in lambdas.
 */
package editor.video.motion.fast.slow.core.extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.design.widget.Snackbar
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

fun View?.showSnackBar(
    message: String,
    action: String? = null,
    listener: View.OnClickListener? = null,
    duration: Int = Snackbar.LENGTH_SHORT
) {
    // A null receiver makes the call do nothing, so callers can pass a view that may already be
    // gone.
    if (this != null) {
        val snackBar = Snackbar.make(this, message, duration)
        if (action != null) {
            snackBar.setAction(action, listener)
        }
        snackBar.show()
    }
}

fun TextView.setDrawableColor(color: Int) {
    compoundDrawables.filterNotNull().forEach {
        // SRC_IN keeps each drawable's shape and alpha but replaces its colours with the given
        // colour; empty slots among the four compound positions are skipped.
        it.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

/**
 * The cast throws if the layout params are not MarginLayoutParams, so use this only on views whose
 * parent supplies them.
 */
fun View.margins() = layoutParams as ViewGroup.MarginLayoutParams

fun CheckBox.onCheckedChanged(function: (buttonView: CompoundButton, checked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked ->
        run {
            function.invoke(buttonView, isChecked)
        }
    }
}

fun View.onClick(function: () -> Unit) {
    setOnClickListener { function.invoke() }
}
