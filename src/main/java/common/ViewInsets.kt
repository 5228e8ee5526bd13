package common

import android.view.View
import insets.InsetsUtils

// Pads the view clear of the system bars.
fun View.applyInsets() = InsetsUtils.applyInsets(this)
