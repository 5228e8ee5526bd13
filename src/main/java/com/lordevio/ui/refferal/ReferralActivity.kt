/*
 * Hosts the referral screen. start launches it from any activity. onCreate applies the theme and
 * inflates the frame layout, then shows a new ReferralFragment. The toolbar home button goes to
 * back navigation.
 */
package com.lordevio.ui.refferal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import activity.FragmentHostActivity
import editor.video.motion.fast.slow.R
import theme.ThemeHelper

class ReferralActivity : FragmentHostActivity() {

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ReferralActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the inflated views pick up the applied theme.
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_frame)
        showFragment(ReferralFragment.create())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
