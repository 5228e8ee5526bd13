/*
 * Picks the button background from a remote config trial color variant once, during construction,
 * so a later change to that setting does not affect a view that already exists.
 */
package com.lordevio.ui.store.widget

import android.content.Context
import android.util.AttributeSet

import com.lordevio.ui.App

import editor.video.motion.fast.slow.R

class SubscribeButtonView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ButtonProView(context, attrs, defStyleAttr) {

    init {
        initBackground(App.component().remoteConfig().getTrialColorVariant())
    }

    private fun initBackground(variant: String) {
        // A variant outside these three strings leaves the background untouched.
        when (variant) {
            "default" -> setBackgroundResource(R.drawable.v2_button_accent_shape)
            "cyan" -> setBackgroundResource(R.drawable.trial_button_shape_cyan)
            "green" -> setBackgroundResource(R.drawable.trial_button_shape_green)
        }
    }
}
