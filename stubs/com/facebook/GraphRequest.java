package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest (not served under the names called).
 * It answers "/me" for the token's account on the main looper: id and email are the account's
 * email address, first_name the part before '@', last_name empty.
 */
public class GraphRequest {
    private final AccessToken token;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.callback = callback;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            String email = token.getUserId();
            int at = email.indexOf('@');
            me.put("id", email);
            me.put("email", email);
            me.put("first_name", at < 0 ? email : email.substring(0, at));
            me.put("last_name", "");
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(me));
            }
        });
    }
}
