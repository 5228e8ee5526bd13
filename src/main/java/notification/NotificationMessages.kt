package notification

import android.content.res.Resources
import com.lordevio.core.notify.model.Notification

/**
 * The weekly reminder's text: one of the premium pushes of core/notify/model/Notification, picked
 * at random and resolved.
 */
object NotificationMessages {

    class Message(val title: String, val message: String)

    fun get(resources: Resources): Message =
        Notification.getNotification(resources).let { Message(it.title, it.text) }
}
