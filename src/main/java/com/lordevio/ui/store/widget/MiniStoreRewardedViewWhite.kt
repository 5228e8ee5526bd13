/*
 * Same as the rewarded mini-store view but inflates the white layout variant. Clicks on the
 * rewarded and premium buttons go to two optional lambdas that are read at click time, so they may
 * be assigned later, and a click is ignored while its lambda is null.
 */
package com.lordevio.ui.store.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import editor.video.motion.fast.slow.R

class MiniStoreRewardedViewWhite @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var rewardedListener: (() -> Unit)? = null

    var premiumListener: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.mini_store_rewarded_layout_white,this)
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
