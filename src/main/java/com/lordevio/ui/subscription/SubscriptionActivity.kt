/*
 * Opens the subscription screen in one of two fragments. start packs the caller's tracking bundle
 * and a sale flag into the intent; onCreate applies the locale, sets the frame layout, and passes
 * the same tracking bundle to either the sale fragment or the regular one, depending on that flag.
 */
package com.lordevio.ui.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import activity.FragmentHostActivity
import editor.video.motion.fast.slow.R
import locale.Locales

class SubscriptionActivity : FragmentHostActivity() {

    companion object {

        fun start(activity: Activity, bundle: Bundle, openSale: Boolean = false) {
            val intent = Intent(activity, SubscriptionActivity::class.java)
            intent.putExtra("tracker_data", bundle)
            intent.putExtra("OPEN_SALE", openSale)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Locales.applyTo(this)
        setContentView(R.layout.activity_frame)

        // The flag defaults to false, so an intent without it shows the regular subscription
        // fragment.
        if (intent.getBooleanExtra("OPEN_SALE", false)) {
            val trackerValues = intent?.extras?.getBundle("tracker_data")
            showFragment(SubscriptionSaleFragment.newInstance(trackerValues))
        } else {
            val trackerValues = intent?.extras?.getBundle("tracker_data")
            showFragment(SubscriptionFragment.newInstance(trackerValues))
        }
        // Once the choice is made, the flag is cleared, so later reads of this intent see the
        // default false.
        intent.removeExtra("OPEN_SALE")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button behaves like the back button; every other item goes to the
        // base class.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
