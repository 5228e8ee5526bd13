/*
 * Turns a ConstraintLayout into a bottom sheet whose BottomSheetBehavior is looked up when the
 * view is attached to a window and dropped on detach, so expand and collapse do nothing and
 * isExpanded is false while detached. The behavior's slide callback stores each offset and fades
 * an optional dim view to match. Its state callback maps collapsed or hidden to onClosed and
 * expanded to onOpened, which fire the close and open listeners. A dim view attached later is set
 * at once from the last stored offset.
 */
package com.lordevio.ui.common.widget.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
State sheet with dim view
● First use [expand] or [collapse] to enable dim view
● [attachDim] attach dim view
 */
abstract class BottomSheetView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, set, defStyleAttr) {

    init {
        enableClickable()
    }

    protected var bottomSheetBehavior: BottomSheetBehavior<BottomSheetView>? = null
    /**
     * Starts at -1 so a dim attached before any slide starts hidden; it is stored on every slide
     * even when no dim is set.
     */
    var offset: Float = -1f
    var dim: View? = null
    var openListener: (() -> Unit)? = null
    var closeListener: (() -> Unit)? = null

    /**
     * Call when sheet opened
     */
    open fun onOpened() {
        openListener?.invoke()
    }

    /**
     * Call when sheet closed
     */
    open fun onClosed() {
        closeListener?.invoke()
    }

    private fun applyOffset(value: Float) {
        offset = value
        val dim = dim ?: return
        when {
            // Zero or below, including the starting -1 and the negative offsets of a sheet sliding
            // towards hidden, hides the dim fully; an offset of 0.4 shows it at 40% opacity.
            value <= 0f -> {
                ViewUtils.hide(dim)
                dim.alpha = 0f
            }
            value == 1f -> {
                dim.alpha = 1f
                ViewUtils.show(dim)
            }
            else -> {
                ViewUtils.show(dim)
                dim.alpha = value
            }
        }
    }

    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(view: View, slideOffset: Float) {
                applyOffset(slideOffset)
            }

            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN ->
                        onClosed()
                    BottomSheetBehavior.STATE_EXPANDED -> onOpened()
                    else -> Unit
                }
            }
        }


    private fun enableClickable() {
        isClickable = true
    }

    open fun collapse() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    open fun expand() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun attachDim(view: View) {
        dim = view
        applyOffset(offset)
    }

    val isExpanded: Boolean
        get() = bottomSheetBehavior?.let { it.state == BottomSheetBehavior.STATE_EXPANDED } ?: false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // BottomSheetBehavior.from needs this view's layout params to carry a BottomSheetBehavior,
        // so the view must sit in a CoordinatorLayout with that behavior set.
        bottomSheetBehavior = (BottomSheetBehavior.from(this)).also {
            it.isHideable = true
            // With a peek height of zero, the collapsed state shows nothing of the sheet.
            it.peekHeight = 0
            it.isFitToContents = true
            it.addBottomSheetCallback(sheetCallback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bottomSheetBehavior?.removeBottomSheetCallback(sheetCallback)
        bottomSheetBehavior = null
    }
}
