/*
 * Fetches the NotificationManager from the held Context on every getManager() call; nothing is
 * cached between calls.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context

/**
 * Hands PromoNotifier the system notification service.
 */
class NotificationManagerProvider(private val context: Context) {

    fun getManager(): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
