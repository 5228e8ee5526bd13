/*
 * Hosts one StorePackFragment for a single pack. open() puts the pack id and tracker bundle into
 * the intent extras, and onCreate reads them back and passes them to the fragment. Subscription
 * requests made through MainRouter go to SubscriptionActivity.
 */
package com.lordevio.ui.store

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.router.MainRouter
import com.lordevio.ui.router.RouterController
import com.lordevio.ui.subscription.SubscriptionActivity

import editor.video.motion.fast.slow.R

class PackActivity : BaseActivity(), MainRouter {

    /**
     * Created when the activity object is constructed, before onCreate runs, and passes this
     * activity for both arguments.
     */
    val router: RouterController = RouterController.getInstance(this, this)

    companion object {
        fun open(activity: BaseActivity, packId: String, bundle: Bundle?) {
            val intent = Intent(activity, PackActivity::class.java)
            intent.putExtra(BasePackFragment.KEY_PACK_ID, packId)
            intent.putExtra("tracker_data", bundle)
            activity.startActivity(intent)
        }
    }

    override fun openSubscription(bundle: Bundle) = SubscriptionActivity.open(this, bundle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        // A missing extra yields an empty pack id rather than null.
        val packId = intent?.extras?.getString(BasePackFragment.KEY_PACK_ID) ?: ""
        val bundle = intent?.extras?.getBundle("tracker_data")

        replace(StorePackFragment.newInstance(packId, bundle))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                // The toolbar up arrow acts like the back button and consumes the event.
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }

}
