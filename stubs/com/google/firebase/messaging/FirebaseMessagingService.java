package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseMessagingService (the served artifacts don't match the names
 * called). Starting the service delivers: an intent with action NEW_TOKEN and
 * extra "token" goes to onNewToken, one with action DELETED_MESSAGES to onDeletedMessages,
 * any other to onMessageReceived as a RemoteMessage made from the intent's extras.
 */
public class FirebaseMessagingService extends Service {
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String DELETED_MESSAGES = "com.google.firebase.messaging.DELETED_MESSAGES";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (DELETED_MESSAGES.equals(intent.getAction())) {
                onDeletedMessages();
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
