package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage (the served artifacts don't match the names
 * called): one push message, read from the extras of the intent that delivers it: "from", the
 * notification's "gcm.notification.title" and "gcm.notification.body", and every other string
 * extra as data.
 */
public final class RemoteMessage {
    static final String FROM = "from";
    static final String TITLE = "gcm.notification.title";
    static final String BODY = "gcm.notification.body";

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString(FROM);
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        if (extras.getString(TITLE) == null && extras.getString(BODY) == null) {
            return null;
        }
        return new Notification(extras.getString(TITLE), extras.getString(BODY));
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals(FROM) && !key.equals(TITLE) && !key.equals(BODY)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }
    }
}
