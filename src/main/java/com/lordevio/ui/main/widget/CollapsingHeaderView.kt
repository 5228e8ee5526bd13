/*
 * Keeps its vertically stacked children counter-shifted against the scroll of a parent
 * AppBarLayout. Once attached under one, it listens for offset changes and sets each child's
 * tag-cached ViewOffsetHelper to the negated parent offset. Layout passes refresh those helpers
 * and recompute the minimum height.
 */
package com.lordevio.ui.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.get
import com.lordevio.ui.base.view.ViewOffsetHelper
import com.google.android.material.appbar.AppBarLayout
import editor.video.motion.fast.slow.R

/**
 * Vertical LinearLayout whose children are offset in response to an offset-able parent (e.g. AppBarLayout)
 */

class CollapsingHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AppBarLayout.OnOffsetChangedListener {

    init {
        orientation = VERTICAL
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (parent as? AppBarLayout)?.let {
            // Only a direct AppBarLayout parent is listened to; any other parent leaves this a
            // plain LinearLayout.
            it.addOnOffsetChangedListener(this)
            ViewCompat.requestApplyInsets(this)
        }
    }

    override fun onDetachedFromWindow() {
        (parent as? AppBarLayout)?.let {
            // Undoes the registration made in onAttachedToWindow, so a detached view stops
            // receiving offsets.
            it.removeOnOffsetChangedListener(this)
        }
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        for (i in children) {
            getViewOffsetHelper(i).onViewLayout()
        }
        minimumHeight = calculateMinimumHeight()
    }

    /**
     * Needs at least two children or indexing throws; heights 120 and 48 plus a 40-pixel dimension
     * give 208.
     */
    private fun calculateMinimumHeight(): Int = this[0].height + this[1].height +
            resources.getDimension(R.dimen.main_cell_collapse_height).toInt()

    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
        currentOffset = verticalOffset
        for (i in children) {
            // The offset runs from 0 down to minus the scroll range, so -80 shifts each child by
            // +80.
            getViewOffsetHelper(i).topAndBottomOffset = -verticalOffset
        }
    }

    private var currentOffset: Int = 0

    companion object {
        /**
         * The helper is created on first request and kept in the tag, so every call reuses one
         * instance per child.
         */
        internal fun getViewOffsetHelper(view: View): ViewOffsetHelper =
            view.getTag(R.id.view_offset_helper) as? ViewOffsetHelper
                ?: ViewOffsetHelper(view).also { view.setTag(R.id.view_offset_helper, it) }
    }
}
