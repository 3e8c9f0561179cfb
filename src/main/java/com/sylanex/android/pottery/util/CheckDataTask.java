/*
 * Fetches a version number from a URL in the background and hands it to a listener. doInBackground
 * passes the URL to CallService.getServerData and parses the trimmed reply as an integer.
 * onPostExecute calls the listener only when parsing succeeded, so an empty reply or a non-numeric
 * one produces no callback at all.
 */
package com.sylanex.android.pottery.util;

import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.service.BZAsyncTask;
import com.sylanex.android.pottery.service.CallService;

public class CheckDataTask extends BZAsyncTask<String, Void, Integer> {

    String tag;
    private CheckDataCallback listener;

    public interface CheckDataCallback {
        void checkDataResponse(int checkStatus);
    }

    public CheckDataTask(CheckDataCallback listener) {
        RMGlobalState.getInstance();
        tag = "CheckDataTask";
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Only the first parameter is read, so execute must be given at least one URL.
        String url = params[0];
        Log.d(tag, "URL : " + url);
        String serverResult = CallService.getServerData(url);
        Integer finalVersion = null;

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(serverResult)) {
            String trimmedResult = serverResult.trim();
            Log.d(tag, "Server Result : " + trimmedResult);
            // The trimmed reply must be a plain integer, e.g. " 12\n" gives 12; other text leaves
            // the version null.
            try {
                finalVersion = Integer.valueOf(trimmedResult);
            } catch (NumberFormatException e) {
                Log.e(tag, "Invalid server result", e);
            }
        }

        return finalVersion;

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // A null result covers both an empty reply and text that did not parse.
        if (result != null) {
            listener.checkDataResponse(result.intValue());
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


}
