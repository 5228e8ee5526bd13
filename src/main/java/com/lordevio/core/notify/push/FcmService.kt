/*
 * Handles Firebase Cloud Messaging callbacks: any incoming message makes App.notificationStore run
 * notifyIfDue without reading the message, and each new token is saved through App.projectStore.
 */
package com.lordevio.core.notify.push

import com.lordevio.ui.App
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        App.notificationStore.notifyIfDue()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        App.projectStore.setFcmToken(token)
    }
}
