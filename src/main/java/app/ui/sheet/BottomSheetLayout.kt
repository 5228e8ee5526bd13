/*
 * Base ConstraintLayout that acts as a Material bottom sheet. Once attached, it takes the
 * BottomSheetBehavior from its layout params and sets it to hide fully. It then forwards the
 * expanded state to openListener and the collapsed or hidden states to closeListener. expand and
 * collapse do nothing while detached, because the behavior reference exists only between attach
 * and detach.
 */
package app.ui.sheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Shows and hides a bottom sheet and reports when it opens or closes.
 */
abstract class BottomSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var openListener: (() -> Unit)? = null
    var closeListener: (() -> Unit)? = null

    /**
     * A clickable view consumes touches, so taps on the sheet do not fall through to views beneath
     * it.
     */
    init {
        makeClickable()
    }

    private var bottomSheetBehavior: BottomSheetBehavior<BottomSheetLayout>? = null
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(view: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> notifyOpened()
                BottomSheetBehavior.STATE_COLLAPSED,
                BottomSheetBehavior.STATE_HIDDEN -> notifyClosed()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            //do nothing
        }
    }

    private fun makeClickable() {
        isClickable = true
    }

    open fun expand() {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    open fun collapse() {
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    open fun notifyOpened() {
        openListener?.invoke()
    }

    open fun notifyClosed() {
        closeListener?.invoke()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // BottomSheetBehavior.from throws IllegalArgumentException unless this view sits in a
        // CoordinatorLayout whose params carry a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(this).apply {
            isHideable = true
            // With zero peek height and skipCollapsed, a closed sheet shows nothing, and
            // sheetCallback treats both COLLAPSED and HIDDEN as closed.
            peekHeight = 0
            skipCollapsed = true
        }
        bottomSheetBehavior?.addBottomSheetCallback(sheetCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the callback stops listeners firing after detach, and clearing the reference
        // makes expand and collapse no-ops. A later attach fetches, configures and registers
        // again.
        bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
        bottomSheetBehavior = null
    }
}
