/*
 * Stores push-notification bookkeeping under the "FCM_PREFERENCES_" prefix, mostly keyed by
 * NotificationType name. Some counters are read first and then passed to resetCounter.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import app.util.Millis
import app.util.asDuration
import notification.NotificationType

class NotificationPreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix = "FCM_PREFERENCES_"

    fun getLastSent(type: NotificationType): Millis {
        // Adds the prefix by hand, matching the "LS_" key that setLastSent writes through putLong;
        // the result is 0 when nothing was stored.
        return asDuration(
            preferences.getLong(prefix + "LS_" + type.name, 0L)
        )
    }

    fun setLastSent(type: NotificationType, value: Millis) {
        putLong("LS_" + type.name, value.value)
    }

    fun nextNotificationId(): Int {
        // The value read before resetCounter is the one returned, so the caller gets the id as
        // stored before that call, which is 0 on first use.
        val id = getInt("notification_id")
        resetCounter("notification_id")
        return id
    }

    fun setNextType(type: NotificationType) {
        // Stored as the enum ordinal, so reordering NotificationType changes what a saved value
        // means.
        putInt("next_type", type.ordinal)
    }

    fun setSendingPush(value: Boolean) {
        putBoolean("sending_push", value)
    }

    fun isSendingPush(): Boolean {
        return getBoolean("sending_push", false)
    }

    fun consumeAlreadySent(type: NotificationType): Int {
        val alreadySent = getInt(type.name + "_already_sent")
        resetCounter(type.name + "_already_sent")
        return alreadySent
    }

    /**
     * fcm
     */
    fun setFcmToken(token: String) {
        putString("fcm_token", token)
    }
}
