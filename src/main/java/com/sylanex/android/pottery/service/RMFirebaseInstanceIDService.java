/*
 * Handles Firebase Instance ID token refresh callbacks by fetching the current token and passing
 * it to PotteryUtil.storePushToken.
 */
package com.sylanex.android.pottery.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.sylanex.android.pottery.util.PotteryUtil;

/**
 * Description : This Class is handling push token refresh
 */
public class RMFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        Log.d("FirebaseInstanceID", "Firebase Service executed");
        // The log records only that a token arrived, not its value. Any Exception from fetching or
        // storing the token is caught and logged rather than thrown.
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("FirebaseInstanceID", "Refreshed token received");
            PotteryUtil.storePushToken(refreshedToken);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FirebaseInstanceID", "firebase token generation crashed");
        }

    }
}
