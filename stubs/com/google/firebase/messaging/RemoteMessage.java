package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage, built from the extras a push delivers: keys that start
 * with "notification." (title, body, channelId) make the notification payload, the rest the data.
 */
public class RemoteMessage {

    private static final String PREFIX = "notification.";

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            if (key.startsWith(PREFIX)) {
                notification = new Notification(extras);
            } else {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final Bundle extras;

        Notification(Bundle extras) {
            this.extras = extras;
        }

        public String getTitle() {
            return extras.getString(PREFIX + "title");
        }

        public String getBody() {
            return extras.getString(PREFIX + "body");
        }

        public String getChannelId() {
            return extras.getString(PREFIX + "channelId");
        }
    }
}
