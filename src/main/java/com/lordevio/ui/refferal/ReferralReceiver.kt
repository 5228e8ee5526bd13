/*
 * Receives the broadcast sent after a share target is chosen. It stores the shared-link flag that
 * ReferralFragment.onResume checks and records an analytics event.
 */
package com.lordevio.ui.refferal

import app.analytics.AnalyticsTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.lordevio.ui.App

class ReferralReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    Log.d("REF BR", "onReceive")
    App.subscriptionPrefs.markUserSharedLink()
    AnalyticsTracker.instance.trackInvitationShared()
  }
}
