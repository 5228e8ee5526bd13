/*
 * A CardView base for bottom sheets that draws a top shadow and passes BottomSheetBehavior state
 * changes to overridable hooks and optional listeners. The behavior is looked up when the view
 * attaches to a window and dropped on detach. Between those points, expand and collapse do nothing
 * and isExpanded returns false. Subclasses that override onExpanded or onCollapsed must call
 * super, or openListener and closeListener stop firing.
 */
package com.lordevio.ui.tools.widget.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.lordevio.ui.base.extensions.dimen
import com.google.android.material.bottomsheet.BottomSheetBehavior
import editor.video.motion.fast.slow.R

abstract class BottomSheetCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private var bottomSheetBehavior: BottomSheetBehavior<BottomSheetCardView>? = null

    init {
        isClickable = true
        setShadow()
    }

    private fun setShadow() {
        // The elevation is reused as top content padding, so the content starts below the shadow
        // and not under it; the background is transparent and the corners are square.
        val shadowDimen = context.dimen(R.dimen.edit_tools_sheet_shadow_elevation)
        cardElevation = shadowDimen
        setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        preventCornerOverlap = false
        setContentPadding(0, shadowDimen.toInt(), 0, 0)
        radius = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // BottomSheetBehavior.from throws if this view's layout params do not carry a
        // BottomSheetBehavior, as happens when it is not a CoordinatorLayout child set up as a
        // bottom sheet.
        bottomSheetBehavior = BottomSheetBehavior.from<BottomSheetCardView>(this)
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the settled expanded and collapsed states reach the hooks; dragging,
                // settling and any other state is ignored.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> onExpanded()
                    BottomSheetBehavior.STATE_COLLAPSED -> onCollapsed()
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the callback stops state changes from reaching hooks of a view that is no
        // longer attached.
        bottomSheetBehavior?.setBottomSheetCallback(null)
        bottomSheetBehavior = null
    }

    open fun onCollapsed() {
        closeListener?.invoke()
    }

    open fun onExpanded() {
        openListener?.invoke()
    }

    var openListener: (() -> Unit)? = null
    var closeListener: (() -> Unit)? = null

    open fun expand() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    open fun collapse() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun isExpanded(): Boolean {
        return bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
    }
}
