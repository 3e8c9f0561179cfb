package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (not served under the names called).
 * logInWithPublishPermissions starts the login screen (FacebookLoginActivity) for a result,
 * which the activity hands to its CallbackManager; a signed-in account becomes the current token
 * and profile and goes to onSuccess, anything else to onCancel.
 */
public class LoginManager {
    static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String email = data == null ? null : data.getStringExtra(FacebookLoginActivity.EXTRA_ACCOUNT);
                if (resultCode == Activity.RESULT_OK && email != null) {
                    AccessToken token = new AccessToken(email);
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile());
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
