/*
 * Styles a pager tab strip once, at construction, by setting options on the strip's style
 * delegate: icons off, expanded tabs, a rounded white indicator, medium Roboto text, and no
 * visible frame, divider or underline.
 */
package com.lordevio.ui.store.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import april.yun.JPagerSlidingTabStrip

import com.lordevio.ui.base.extensions.dp

import editor.video.motion.fast.slow.R

class TabsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : JPagerSlidingTabStrip(context, attrs, defStyleAttr) {

    init {
        val textColor = ContextCompat.getColor(context, R.color.store_tab_text)

        // run makes the delegate the receiver, so every setter below configures the strip's style.
        tabStyleDelegate.run {
            this.setJTabStyle(0)

            this.setNotDrawIcon(true)

            this.setNeedTabTextColorScrollUpdate(true)

            this.setShouldExpand(true)

            // Zero is a fully transparent ARGB color, so the frame is not drawn visibly.
            this.setFrameColor(0)
            this.setCornerRadio(14.dp.toFloat())

            this.setTabPadding(14.dp)

            // The same color fills both array slots, so whichever slot a tab uses, its text color
            // is identical.
            this.setTextColor(intArrayOf(textColor, textColor))
            this.setTabTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium))

            this.setDividerColor(0)
            this.setDividerPadding(0)
            this.setIndicatorColor(Color.WHITE)
            this.setIndicatorHeight(28.dp)
            this.setUnderlineHeight(0)
        }
    }
}
