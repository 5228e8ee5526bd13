/*
 * Picks the title and text for a notification of the given type. It rotates through that type's
 * entries by a counter taken from settings and reads both strings from resources.
 */
package app.editor.util

import android.content.res.Resources
import com.lordevio.ui.App
import notification.InviteNotification
import notification.NotificationText
import notification.NotificationType
import notification.RetentionNotification
import notification.SaleNotification

object NotificationFactory {
    
    fun create(
        type: NotificationType,
        res: Resources
    ): NotificationText {
        val index = App.settings().consumeAlreadySent(type)

        // The modulo wraps the counter into the entries; for example, index 4 with a count of 3
        // picks entry 1.
        val notification = when (type) {
            NotificationType.RETENTION -> {
                RetentionNotification.retentions[index % RetentionNotification.count]
            }
            NotificationType.PREMIUM_SALE -> {
                SaleNotification.sales[index % SaleNotification.count]
            }
            NotificationType.REFERRAL -> {
                InviteNotification.invites[index % InviteNotification.count]
            }
        }

        return NotificationText(
            title = res.getString(notification.title),
            text = res.getString(notification.text)
        )
    }
}
