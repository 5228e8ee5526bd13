package notification

import com.lordevio.core.notify.model.NotificationID

/**
 * Ids for the weekly reminder notifications, drawn from NotificationID: a new one on each call.
 */
object NotificationIds {
    fun get(): Int = NotificationID.id
}
