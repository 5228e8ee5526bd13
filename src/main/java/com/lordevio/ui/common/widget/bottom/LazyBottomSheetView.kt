/*
 * Defers inflating the sheet's content until the first expand. inflateViewLayout holds the layout
 * id, which can come from the bsvLayout attribute, and is set to zero once inflated so later
 * expands skip inflation. Preparer blocks queued before then run in order against the inflated
 * view, and the queue is then cleared. Unless bsvCustomBackground is set, the constructor applies
 * a rounded background with top padding equal to the top corner radius.
 */
package com.lordevio.ui.common.widget.bottom

import android.content.Context
import android.util.AttributeSet
import editor.video.motion.fast.slow.R

/**Lazy inflated bottom sheet view*/
open class LazyBottomSheetView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomSheetView(context, set, defStyleAttr) {
    private val topRadius: Int
    private var pendingActions: MutableList<Preparer> = ArrayList()

    /**Layout for inflate when expand sheet*/
    protected open var inflateViewLayout: Int = 0
    /** Use custom background settings*/
    private var customBackground = false

    /**
     * Inflate layout if need
     */
    private fun inflatePendingLayout() {
        if (inflateViewLayout != 0) {
            inflateLayout()
            // Zeroing the id before running the queue makes any runWhenInflated call made from a
            // preparer run its action at once.
            inflateViewLayout = 0
            runPendingActions(pendingActions)
            pendingActions.clear()
        }
    }

    private fun readAttributes(context: Context, set: AttributeSet?, defStyleAttr: Int) {
        set ?: return
        val array =
            context.theme.obtainStyledAttributes(set, R.styleable.BottomSheetView, defStyleAttr, 0)
        try {
            inflateViewLayout = array.getResourceId(
                R.styleable.BottomSheetView_bsvLayout,
                inflateViewLayout
            )
            customBackground = array.getBoolean(
                R.styleable.BottomSheetView_bsvCustomBackground,
                customBackground
            )
        } finally {
            array.recycle()
        }
    }

    private fun applyDefaultStyle() {
        if (!customBackground) {
            setBackgroundResource(R.drawable.bottom_bg)
            setPadding(0, topRadius, 0, 0)
        }
    }

    init {
        topRadius = context.resources.getDimensionPixelOffset(R.dimen.bottom_sheet_radius_top)
        readAttributes(context, set, defStyleAttr)
        applyDefaultStyle()
    }

    private fun runPendingActions(pendingActions: MutableList<Preparer>) {
        pendingActions.forEach { it(this) }
    }

    override fun expand() {
        inflatePendingLayout()
        super.expand()
    }

    protected open fun inflateLayout() {
        inflate(context, inflateViewLayout, this)
    }

    /**
     * Always queues, so the action runs only if a later expand inflates a layout.
     */
    fun addPreparer(preparing: Preparer) {
        pendingActions.add(preparing)
    }

    fun runWhenInflated(action: Preparer) {
        when {
            // A zero id means the layout is already inflated or none was set, and in both cases
            // the action runs immediately on the current view.
            inflateViewLayout == 0 -> action(this)
            else -> pendingActions.add(action)
        }
    }
}

typealias Preparer = (LazyBottomSheetView.() -> Unit)
