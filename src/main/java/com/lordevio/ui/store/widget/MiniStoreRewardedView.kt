/*
 * Inflates the rewarded mini-store layout into this view and forwards clicks on its rewarded and
 * premium buttons to two optional lambdas. The lambdas are read at click time, so they can be set
 * or swapped after construction, and a click does nothing while one is null.
 */
package com.lordevio.ui.store.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import editor.video.motion.fast.slow.R

class MiniStoreRewardedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var rewardedListener: (() -> Unit)? = null

    var premiumListener: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.mini_store_rewarded_layout,this)
        findViewById<View>(R.id.rewardedButton).setOnClickListener(::onRewardedClicked)
        findViewById<AppCompatTextView>(R.id.premiumButton).setOnClickListener(::onPremiumClicked)
    }

    private fun onRewardedClicked(view: View) {
        rewardedListener?.invoke()
    }

    private fun onPremiumClicked(view: View) {
        premiumListener?.invoke()
    }
}
