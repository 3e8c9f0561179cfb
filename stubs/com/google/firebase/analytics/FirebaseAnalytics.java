package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics (the served artifacts don't match the names called):
 * takes events and screen names and keeps nothing.
 */
public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }

    public void setSessionTimeoutDuration(long milliseconds) {
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
    }
}
