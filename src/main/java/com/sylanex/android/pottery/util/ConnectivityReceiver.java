/*
 * Keeps the app's connectivity state in two static volatile flags that other classes read
 * directly. Each connectivity broadcast starts a NetworkCheckTask. waitForConnectivity polls
 * initialized and then returns isConnected.
 */
package com.sylanex.android.pottery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylanex.android.pottery.service.NetworkCheckTask;

public class ConnectivityReceiver extends BroadcastReceiver {


    /**
     * These fields are volatile so that writes from other threads are seen by the polling loop and
     * by downloaders.
     */
    public static volatile boolean isConnected;

    public static volatile boolean initialized;


    // waits up to 3 seconds for the connectivity state to be initialized
    public static boolean waitForConnectivity() {
        // Thirty steps of 100 ms give the 3-second limit. After a timeout it returns isConnected
        // as it stands, which may still be its default of false.
        for (int i = 0; i < 30; i++) {
            if (initialized) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d("RMGlobalState", "looping");
        }
        return isConnected;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("RMGlobalState", "onReceive executed");
        new NetworkCheckTask().execute();
    }

}
