package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (the served artifacts don't match the names
 * called): this app instance's push token, a random one made on first use and kept for the
 * process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
