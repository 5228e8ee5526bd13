package com.lordevio.core.notify.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import billing.isPro
import com.lordevio.ui.App
import notification.NotificationIds
import notification.NotificationMessages

/**
 * Sends a reminder notification on the alarm when the user is not pro.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) = with(App) {
        // Pro users get no reminder. Otherwise the message is handed to the notifier, and then the
        // notifier is asked to show it.
        if (!preferences().isPro()) {
            val data = NotificationMessages.get(context.resources)
            notifier().increment(NotificationIds.get(), data.title, data.message)
            notifier().showIfNeed()
        }
    }
}
