/*
 * Checks in the background whether the device can really reach the internet and publishes the
 * answer through the static ConnectivityReceiver.isConnected and initialized flags. onPreExecute
 * clears initialized on the UI thread. doInBackground first asks ConnectivityManager for an active
 * network and, only if one is connected or connecting, makes a short HTTP request whose 200 status
 * counts as online, then sets initialized. onPostExecute starts the global callback's flush when
 * the result is online.
 */
package com.sylanex.android.pottery.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.util.ConnectivityReceiver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkCheckTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {

        boolean checkInternet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) RMGlobalState.getInstance().getSystemService(RMGlobalState.getInstance().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Connecting also passes this test, so the HTTP probe below decides; a null network means
        // there is no network at all.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            checkInternet = true;
        }

        if(checkInternet) {
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL("http://www.google.com");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "Test");
                urlConnection.setRequestProperty("Connection", "close");
                // With 1500 ms for each of connect and read, a dead link fails within about 3
                // seconds.
                urlConnection.setConnectTimeout(1500);
                urlConnection.setReadTimeout(1500);
                urlConnection.connect();
                // Any status other than 200, such as 503, is recorded as offline.
                ConnectivityReceiver.isConnected = urlConnection.getResponseCode() == 200 ? true:false;
                Log.d("RMGlobalState", "internet connected :" + ConnectivityReceiver.isConnected);
            } catch (IOException e) {
                e.printStackTrace();
                // Timeouts are IOExceptions too, so they land here and count as offline.
                ConnectivityReceiver.isConnected = false;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            ConnectivityReceiver.isConnected = false;
        }
        // Set on every path, and only after isConnected has been written for this run.
        ConnectivityReceiver.initialized = true;

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ConnectivityReceiver.initialized = false;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        RMGlobalState state = RMGlobalState.getInstance();
        if(ConnectivityReceiver.isConnected) {
            //Network is available. Attempt to flush data
            if (state.getCallback() != null) {
                state.getCallback().startFlushAsync();
            }
        }
    }
}
