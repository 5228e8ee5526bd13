package util

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

// Gone, as ViewUtils.hide does.
fun View.hide() {
    visibility = View.GONE
}

// The same for a view that may be missing; a null view is left alone.
@JvmName("showView")
fun show(view: View?) {
    view?.visible()
}

@JvmName("hideView")
fun hide(view: View?) {
    view?.hide()
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun View.show() = visible()
