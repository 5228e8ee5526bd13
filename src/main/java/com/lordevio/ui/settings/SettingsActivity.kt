/*
 * Hosts the settings screen in an activity that also implements MainRouter, so screens inside it
 * can route through it. Only openSubscription is overridden, which makes the other defaulted
 * routes no-ops here. onCreate adds SettingsFragment only on first creation.
 */
package com.lordevio.ui.settings

import android.content.Intent
import android.os.Bundle

import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.router.MainRouter
import com.lordevio.ui.router.RouterController
import com.lordevio.ui.subscription.SubscriptionActivity

import editor.video.motion.fast.slow.R

class SettingsActivity : BaseActivity(), MainRouter {

    companion object {

        fun open(activity: BaseActivity) =
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }

    val router: RouterController = RouterController.getInstance(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.v2_activity_settings)
        // When there is saved state, the activity is being recreated, and the fragment is not
        // added again here.
        if (savedInstanceState == null) {
            replace(SettingsFragment())
        }
    }

    override fun openSubscription(bundle: Bundle) =
            SubscriptionActivity.open(this, bundle)
}
