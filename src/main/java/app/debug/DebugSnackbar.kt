/*
 * Adds a debug-only settings button to a screen and shows a custom transient bar when it is
 * clicked. Both entry points return at once unless BuildFlags.isDebug is set. The button's click
 * calls showSnackbar with the container. showSnackbar finds the hosting fragment and its activity,
 * then attaches the bar to the window's root view. The inflated DebugSnackbarView receives the bar
 * and the activity before show is called.
 */
package app.debug

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.debug.DebugSnackbarView
import com.google.android.material.snackbar.BaseTransientBottomBar
import app.flags.BuildFlags
import editor.video.motion.fast.slow.R

/**
 * The content view is passed twice, as the bar's view and as its content view callback, so
 * DebugSnackbarView must implement both roles.
 */
class DebugSnackbar(
    parent: ViewGroup,
    content: DebugSnackbarView,
) : BaseTransientBottomBar<DebugSnackbar>(parent, content, content) {

    companion object {

        fun showSnackbar(view: View) {
            if (!BuildFlags.isDebug) return
            // findFragment throws if the view is not inside a fragment, so the view passed in must
            // belong to a fragment's hierarchy.
            val host = view.findFragment<Fragment>()
            val activity: Activity = host.requireActivity()
            val rootView: View = activity.window.decorView.rootView
            val parent = rootView as ViewGroup
            // Inflates with attachToRoot false because BaseTransientBottomBar adds the view to the
            // parent itself when shown.
            val content = LayoutInflater.from(parent.context)
                .inflate(R.layout.debug_snackbar, parent, false) as DebugSnackbarView
            val snackbar = DebugSnackbar(parent, content)
            content.dialog = snackbar
            content.activity = activity
            snackbar.show()
        }

        fun addDebugButton(viewGroup: ViewGroup) {
            if (!BuildFlags.isDebug) return
            val context = viewGroup.context
            val button = CircleActionButton(context).apply {
                id = R.id.debug_settings_view
                setCircleColor(ContextCompat.getColor(viewGroup.context, R.color.toolbar_icon_bg))
                setIconResource(R.drawable.main_tab_ic_settings)
                // Passes the container rather than the button, so the container must sit inside a
                // fragment for findFragment to succeed.
                setOnClickListener { showSnackbar(viewGroup) }
            }
            viewGroup.addView(button)
            // Other container types get the button with no positioning constraints.
            if (viewGroup is ConstraintLayout) {
                // Keeps the button below the top window inset, aligned to the right edge
                ViewCompat.setOnApplyWindowInsetsListener(button) { _, insets ->
                    val constraintSet = ConstraintSet()
                    val normalMargin = button.resources.getDimensionPixelOffset(R.dimen.normal)
                    // Clones the layout on every insets pass, after the button was added at the
                    // top of this method, so the set includes the button and keeps the other
                    // children's constraints. Example: a 24 px top inset and a 16 px normal
                    // dimension give a 40 px top margin.
                    constraintSet.clone(viewGroup as ConstraintLayout)
                    constraintSet.connect(
                        button.id,
                        TOP,
                        PARENT_ID,
                        TOP,
                        insets.systemWindowInsetTop + normalMargin
                    )
                    constraintSet.connect(
                        button.id,
                        RIGHT,
                        PARENT_ID,
                        RIGHT,
                        normalMargin
                    )
                    constraintSet.applyTo(viewGroup)
                    // Returns the insets unchanged rather than consuming them.
                    insets
                }
            }
        }
    }
}
