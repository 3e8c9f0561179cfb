package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook SDK's ShareApi (not served under the obfuscated names called). A post
 * goes nowhere: it succeeds when an account is signed in and fails otherwise, answering on the
 * main looper.
 */
public final class ShareApi {

    private ShareApi() {
    }

    public static void share(SharePhotoContent content, final FacebookCallback<c_2> callback) {
        final boolean signedIn = AccessToken.getCurrentAccessToken() != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    callback.onSuccess(new c_2());
                } else {
                    callback.onError(new FacebookException("No Facebook account is signed in"));
                }
            }
        });
    }
}
