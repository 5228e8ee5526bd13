/*
 * Schedules a weekly reminder alarm through AlarmManager and posts the promotional notification
 * that opens MainActivity. setAlarm works out the next trigger from the time saved in
 * NotifyPreferences, stores it once the saved one has passed, and hands it to setManager, which
 * arms a broadcast to AlarmReceiver. sendNotification builds a tap-to-open notification with a
 * back stack, creates its channel on Android O and later, logs the send to Tracker, and then shows
 * it. Both methods return early outside the Lordevio flavor.
 */
package com.lordevio.core.notify

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.lordevio.core.notify.receiver.AlarmReceiver
import com.lordevio.core.utils.Flavor
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.data.preferences.NotifyPreferences
import com.lordevio.ui.main.MainActivity
import editor.video.motion.fast.slow.R
import java.util.Calendar
import javax.inject.Inject
import notification.NotificationType

/** The saved moment of the next weekly alarm, kept in NotifyPreferences under "push_time". */
private var NotifyPreferences.time: Long
    get() = getLong("time")
    set(value) { putLong("time", value) }

/** The user's notification switch, the same one PromoNotifier reads. */
private val NotifyPreferences.isNotify: Boolean
    get() = isTopicSet()

/**
 * Takes the Context used for intents and system services, and the preferences that hold the saved
 * alarm time and the notification switch.
 */
class NotificationManager @Inject constructor(
    val context: Context,
    private val notifyPreferences: NotifyPreferences
) {

    companion object {
        const val NOTIFICATION_ID = "notify_id"
        private const val NOTIFICATION_WORK = "notify_work"
        private const val CHANNEL_ID_PREMIUM = "channel_premium"
        /**
         * This request code is fixed, and with FLAG_UPDATE_CURRENT every setManager call targets
         * the same PendingIntent, so a new alarm replaces the previous one instead of adding
         * another.
         */
        private const val ALARM_ID = 8985
        /**
         * Extra key under which sendNotification stores the NotificationType ordinal for
         * MainActivity.
         */
        const val EXTRA_FROM_NOTIFICATION = "notify_key"
        /**
         * Hour of day on the 24-hour clock, in the device's default time zone, at which the first
         * alarm fires.
         */
        const val DAILY_HOUR = 19
        /**
         * Number of days added to the saved alarm time to get the next one.
         */
        const val REPEAT_DAYS = 7
    }

    /**
     * Does nothing outside the Lordevio flavor. A saved time of 0 means nothing was scheduled yet.
     */
    fun setAlarm() {
        if (!Flavor.isLordevio()) return
        val calendar = Calendar.getInstance()
        val timeSave = notifyPreferences.time

        // First alarm goes off at DAILY_HOUR (today or tomorrow), later ones REPEAT_DAYS after the saved time
        if (timeSave == 0L) {
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.set(Calendar.HOUR_OF_DAY, DAILY_HOUR)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            if (calendar.timeInMillis < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

        } else {
            calendar.timeInMillis = timeSave
            calendar.add(Calendar.DAY_OF_MONTH, REPEAT_DAYS)
        }

        // Example: a saved time of Monday 19:00 with the current time on Tuesday gives next Monday
        // 19:00, which is stored. A saved time that is still in the future is kept and armed again
        // unchanged, so calls made before it fires don't push it back. A saved time of 0 always
        // takes the first branch. If the saved time is more than a week old, the stored result is
        // still in the past, and AlarmManager fires such an alarm right away.
        if (timeSave < System.currentTimeMillis()) {
            notifyPreferences.time = calendar.timeInMillis
        } else {
            calendar.timeInMillis = timeSave
        }
        setManager(calendar)
    }

    private fun setManager(calendar: Calendar) {
        val alarmIntent = Intent(context, AlarmReceiver::class.java)
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending =
            PendingIntent.getBroadcast(context, ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // On M and later, setExactAndAllowWhileIdle fires at the exact time even in Doze. KitKat
        // made set() inexact, so setExact is used there, and older versions fall back to set()
        // through the index operator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(0, calendar.timeInMillis, pending)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(0, calendar.timeInMillis, pending)
        } else {
            alarmManager[0, calendar.timeInMillis] = pending
        }
    }

    /**
     * Skipped when the user turned notifications off or outside the Lordevio flavor.
     */
    fun sendNotification(id: Int, title: String, body: String) {
        if (!notifyPreferences.isNotify || !Flavor.isLordevio())
            return

        val notificationIntent = Intent(context, MainActivity::class.java)
        // ContextRouter reads this extra as a NotificationType ordinal; RETENTION opens the subscription.
        notificationIntent.putExtra(EXTRA_FROM_NOTIFICATION, NotificationType.RETENTION.ordinal)

        // Adds any parents of MainActivity declared in the manifest ahead of the intent, so Back
        // from the opened screen walks up that chain.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(notificationIntent)

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and its extras are refreshed on each send.
        val notificationPendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The builder starts without a channel. On O and later the channel is set below, and the
        // notification needs it there to be shown.
        val builder = NotificationCompat.Builder(context)
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setColor(ContextCompat.getColor(context, R.color.theme_accent))
            .setContentTitle(title)
            .setContentText(body)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(notificationPendingIntent)

        // Removes the notification once the user taps it.
        builder.setAutoCancel(true)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // Creating the channel on every send is allowed, because a repeated call with the same ID
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = context.getString(R.string.privacy_policy_premium)
            val mChannel =
                NotificationChannel(CHANNEL_ID_PREMIUM, name, android.app.NotificationManager.IMPORTANCE_HIGH)
            nm.createNotificationChannel(mChannel)
            builder.setChannelId(CHANNEL_ID_PREMIUM)
        }
        Tracker.trackPushSend(NotificationType.RETENTION)
        // Posting with an id that is already showing replaces that notification, so callers can
        // pass NotificationID.id to keep each one separate.
        nm.notify(id, builder.build())
    }
}
