/*
 * Holds a notification's resolved title and body strings, as built by
 * Notification.getNotification.
 */
package com.lordevio.core.notify.model

data class NotificationText(
    val title: String,
    val text: String
)
