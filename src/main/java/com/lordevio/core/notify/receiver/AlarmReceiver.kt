package com.lordevio.core.notify.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.editor.util.AppFlavor
import com.lordevio.core.notify.NotificationManager
import com.lordevio.ui.App
import notification.NotificationIds
import notification.NotificationMessages

/**
 * Sends a reminder notification on the alarm when the user is not pro, then arms the next alarm.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) = with(App) {
        // Pro users get no reminder; the others get one through the notifier.
        val notifier = NotificationManager(context, notifyPrefs)
        if (AppFlavor.needsPurchase) {
            val data = NotificationMessages.get(context.resources)
            notifier.sendNotification(NotificationIds.get(), data.title, data.message)
        }
        // The alarm is one-shot: arming it again schedules the next one REPEAT_DAYS later.
        notifier.setAlarm()
    }
}
