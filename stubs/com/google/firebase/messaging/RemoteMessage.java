// Stand-in for Firebase Cloud Messaging (not served by the registry): a push message read from a Bundle ("from", "notification.title", "notification.body", the rest is data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a push message out of a Bundle, taking the title and body from keys starting
 * "notification.", where Firebase itself reads "gcm.n." or "gcm.notification." keys.
 */
public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("notification.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (bundle.containsKey("notification.title") || bundle.containsKey("notification.body")) {
            return new Notification(bundle.getString("notification.title"), bundle.getString("notification.body"));
        }
        return null;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
