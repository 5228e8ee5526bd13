/*
 * Decides whether a promotional push is due and posts it, and also shows a progress notification
 * for updates. notifyIfDue checks the hour and picks the first due type by fixed priority. It then
 * records that type and its send time in fcmPreferences, builds the text through
 * NotificationFactory and hands off to showNotification. showNotification posts only when a topic
 * is set and the flavor allows notifications. showUpdateStart returns its builder so that
 * updateProgress can repost the same notification id with a new value.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import app.editor.util.AppFlavor
import app.editor.util.NotificationFactory
import app.util.asDuration
import app.util.compareDurations
import app.util.durationDifference
import app.util.durationToMillis
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.data.preferences.AppPreferences
import com.lordevio.ui.base.data.preferences.NotificationPreferences
import com.lordevio.ui.base.data.preferences.NotifyPreferences
import com.lordevio.ui.main.MainActivity
import editor.video.motion.fast.slow.R
import notification.NotificationType
import java.util.Calendar

class PromoNotifier(val context: Context,
                    private val notifyPreferences: NotifyPreferences,
                    private val fcmPreferences: NotificationPreferences,
                    private val appPreferences: AppPreferences,
                    private val notificationManager: NotificationManagerProvider) {

    /**
     * Due once the time since the last referral send, compared through compareDurations, exceeds
     * the threshold built from 37.
     */
    private fun isReferralDue(): Boolean {
        val referral = fcmPreferences.getLastSent(NotificationType.REFERRAL)
        val now = System.currentTimeMillis().asDuration()
        return compareDurations(now.durationDifference(referral), 37L.asDuration().durationToMillis()) > 0
    }

    /**
     * Both conditions must hold: the gap since the last app open must exceed the threshold built
     * from 7, and the gap since the last retention send must exceed the one built from 3.
     */
    private fun isRetentionDue(): Boolean {
        val open = appPreferences.getLastOpenedDay()
        val day = fcmPreferences.getLastSent(NotificationType.RETENTION)
        val now = System.currentTimeMillis().asDuration()
        val isFirst = compareDurations(now.durationDifference(open), 7L.asDuration().durationToMillis()) > 0
        val isTwoDays = compareDurations(now.durationDifference(day), 3L.asDuration().durationToMillis()) > 0
        return isFirst && isTwoDays
    }

    private fun isPremiumSaleDue(): Boolean {
        val referral = fcmPreferences.getLastSent(NotificationType.PREMIUM_SALE)
        val now = System.currentTimeMillis().asDuration()
        return compareDurations(now.durationDifference(referral), 17L.asDuration().durationToMillis()) > 0
    }

    fun cancelNotification(id: Int) {
        notificationManager.getManager().cancel(id)
    }

    fun notifyIfDue() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // The range is inclusive, so this runs only from 19:00 to 20:59 local time.
        if (calendar[Calendar.HOUR_OF_DAY] in 19..20) {
            val type: NotificationType? = run {
                // The order sets priority: if referral and premium sale are both due, only
                // referral is chosen on this call.
                when {
                    isReferralDue() -> {
                        fcmPreferences.setNextType(NotificationType.REFERRAL); NotificationType.REFERRAL
                    }
                    isPremiumSaleDue() -> {
                        fcmPreferences.setNextType(NotificationType.PREMIUM_SALE); NotificationType.PREMIUM_SALE
                    }
                    isRetentionDue() -> {
                        fcmPreferences.setNextType(NotificationType.RETENTION); NotificationType.RETENTION
                    }
                    else -> null
                }
            }
            type?.let {
                // The send time is stored before showNotification checks its own gate, so a type
                // counts as sent even if nothing is posted.
                fcmPreferences.setLastSent(it, System.currentTimeMillis().asDuration())
                val content = NotificationFactory.create(it, context.resources)
                showNotification(fcmPreferences.nextNotificationId(), content.title, content.text, it)
            }
        }
    }

    fun showNotification(id: Int, title: String, body: String, type: NotificationType) {
        if (notifyPreferences.isTopicSet() && AppFlavor.isNotifyAvailable()) {
            val notifyIntent = Intent(context, MainActivity::class.java)
            // The launched activity receives the type as its ordinal under "notify_key".
            notifyIntent.putExtra("notify_key", type.ordinal)
            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addParentStack(MainActivity::class.java)
            stackBuilder.addNextIntent(notifyIntent)
            // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT replaces
            // the extras of any matching pending intent.
            val pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager = notificationManager.getManager()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+
                val importance = NotificationManager.IMPORTANCE_HIGH
                val name = context.getString(R.string.privacy_policy_premium)
                val channel = NotificationChannel(CHANNEL_PREMIUM, name, importance)
                // Creating a channel that already exists does not recreate it, so calling this on
                // every post is harmless.
                notificationManager.createNotificationChannel(channel)
            }
            val builder = NotificationCompat.Builder(context, CHANNEL_PREMIUM)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(context, R.color.accent))
                .setContentTitle(title)
                .setContentText(body)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent)
                .apply {
                    // These run while the builder is set up, so tracking and the sending flag
                    // happen before notify is called.
                    setAutoCancel(true)
                    Tracker.trackPushSend(type)
                    fcmPreferences.setSendingPush(true)
                }
            if (id > 0) {
                // This clears the previous promo; for example, posting id 5 removes id 4. Id 0 has
                // no predecessor.
                notificationManager.cancel(id - 1)
            }
            notificationManager.notify(id, builder.build())
        }
    }

    /**
     * This always returns a non-null builder; keep it and pass it to updateProgress with the same
     * id.
     */
    fun showUpdateStart(id: Int, progress: Int): NotificationCompat.Builder? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val name = "Update"
            val channel = NotificationChannel(CHANNEL_UPDATE, name, importance)
            notificationManager.getManager().createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_UPDATE)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setColor(ContextCompat.getColor(context, R.color.accent))
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.progress_update))
            .setProgress(100, progress, false)
            .setOngoing(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .apply {
                setAutoCancel(false)
            }
        notificationManager.getManager().notify(id, builder.build())
        Log.e("NOTIFY", id.toString())
        return builder
    }

    fun updateProgress(builder: NotificationCompat.Builder, id: Int, progress: Int) {
        builder.setProgress(100, progress, false)
        // Posting again under the same id replaces the notification already shown instead of
        // adding a new one.
        notificationManager.getManager().notify(id, builder.build())
    }

    companion object {
        private const val CHANNEL_PREMIUM = "channel_premium"
        private const val CHANNEL_UPDATE = "channel_update"
    }
}
