/*
 * Hosts a single store pack screen, either filters or fonts, chosen from intent extras.
 * Launcher.start writes the pack type, the pack's enum ordinal and optional tracker data. onCreate
 * reads them back and copies the index and tracker bundle into the new fragment's arguments. As
 * the AppNavigator for that fragment, it opens subscriptions in SubscriptionActivity and handles
 * closing overlays, URLs and screen resumes.
 */
package com.lordevio.v3.store

import activity.FragmentHostActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.navigation.AppNavigator
import app.navigation.ContextRouter
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.core.items.ItemPack
import com.lordevio.ui.subscription.SubscriptionActivity
import theme.ThemeHelper
import editor.video.motion.fast.slow.R

class PackActivity : FragmentHostActivity(), AppNavigator {

    /**
     * Created with this activity in both arguments.
     */
    val router = ContextRouter.create(this, this)

    /**
     * Defaults to 0, the first pack, when the extra is missing; the value is an enum ordinal that
     * the fragments index values() with.
     */
    private fun getPackIndex(): Int {
        return intent?.extras?.getInt("pack") ?: 0
    }

    private fun getTrackerData(): Bundle? {
        return intent?.extras?.getBundle("tracker_data")
    }

    /**
     * A missing type falls back to the filter pack screen.
     */
    private fun getPackType(): String {
        return intent?.extras?.getString("type") ?: "filter_pack"
    }

    /**
     * Any type other than the two known strings throws IllegalArgumentException; the tracker
     * bundle is added to the arguments only when present.
     */
    private fun createFragment(type: String, index: Int, bundle: Bundle?) = when (type) {
        "filter_pack" -> FilterPackFragment()
        "font_pack" -> FontPackFragment()
        else -> throw IllegalArgumentException()
    }.also {
        it.arguments = Bundle().apply {
            putInt("pack", index)
            if (bundle != null) putBundle("tracker_data", bundle)
        }
    }

    /**
     * Ignores closeable and always starts SubscriptionActivity with the given bundle.
     */
    override fun openSubscription(bundle: Bundle, closeable: Boolean) {
        SubscriptionActivity.start(this, bundle)
    }

    override fun closeOverlays() = super<FragmentHostActivity>.closeOverlays()

    /**
     * Returns to the screen tagged url when it is open here; otherwise leaves the pack.
     */
    override fun openUrl(url: String) {
        // Flag 0 pops the entries above the one named url and leaves that screen on top.
        if (supportFragmentManager.findFragmentByTag(url) != null) supportFragmentManager.popBackStack(url, 0)
        else finish()
    }

    override fun onScreenResumed() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeHelper.applyTheme(this)
        setContentView(R.layout.activity_frame)
        openFragment(createFragment(getPackType(), getPackIndex(), getTrackerData()))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button acts like the system back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object Launcher {

        /**
         * Only FontPack and FilterPack are supported; any other ItemPack throws before the
         * activity starts.
         */
        fun start(activity: Activity, pack: ItemPack<*>, trackerData: Bundle? = null) {
            val intent = Intent(activity, PackActivity::class.java)
            when (pack) {
                is FontPack -> {
                    intent.putExtra("type", "font_pack")
                    intent.putExtra("pack", pack.ordinal)
                }
                is FilterPack -> {
                    intent.putExtra("type", "filter_pack")
                    intent.putExtra("pack", pack.ordinal)
                }
                else -> throw IllegalArgumentException("Not implement yet")
            }
            intent.putExtra("tracker_data", trackerData)
            activity.startActivity(intent)
        }
    }
}
