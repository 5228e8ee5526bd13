/*
 * Shows the donation screen and tags its donate button with where the visit came from. A true
 * DONATION_PUSH extra selects FULL_SCREEN_PUSH, and anything else selects FULL_SCREEN. The close
 * icon acts as back, and Analytics.report gets the same flag.
 */
package editor.video.motion.fast.slow.view.activity

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.lordevio.ui.App

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.analytics.Analytics
import editor.video.motion.fast.slow.core.data.entities.DonationScreenType as DonationClickType
import editor.video.motion.fast.slow.view.widget.DonationTextView

class DonationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_donation)

        App.component().inject(this)

        // A null intent and a missing extra both count as not coming from a push.
        val fromPush = intent?.getBooleanExtra(DONATION_PUSH, false) ?: false

        findViewById<AppCompatImageView>(R.id.buttonClose)?.setOnClickListener { onBackPressed() }

        if (fromPush) findViewById<DonationTextView>(R.id.buttonDonation)?.setClick(DonationClickType.FULL_SCREEN_PUSH)
        else findViewById<DonationTextView>(R.id.buttonDonation)?.setClick(DonationClickType.FULL_SCREEN)

        // This runs only on first creation, so a rotation or state restore does not report the
        // visit again.
        if (savedInstanceState == null) Analytics.report(this, fromPush)
    }

    companion object {
        private const val DONATION_PUSH = "DONATION_PUSH"
    }
}
