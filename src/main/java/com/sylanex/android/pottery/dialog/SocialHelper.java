/*
 * Static helpers for analytics, registration and image sharing. Reward points and screen names go
 * to the Firebase analytics object held by RMGlobalState, and analytics errors are caught and
 * printed so they never reach the caller. Registration opens GoogleLoginActivity. A bitmap is
 * saved to the gallery and wrapped in a G+ share intent. If launching that intent throws, a dialog
 * offers the G+ store page instead. The three lifecycle hooks are empty.
 */
package com.sylanex.android.pottery.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.plus.PlusShare;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.GoogleLoginActivity;
import com.sylanex.android.pottery.util.PotteryUtil;

public class SocialHelper {
    /**
     * Log reward points as a Firebase analytics event
     */
    public static void logRewardPoints(int points) {
        try {
            FirebaseAnalytics firebaseAnalytics = RMGlobalState.getInstance().
                    getAnalytics();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "RM_SMASH_REWARD_POINTS");
            // The count is sent as a string, so 150 is logged as "150", under the fixed item name.
            bundle.putString(FirebaseAnalytics.Param.VALUE, "" + points);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Start a registration screen
     */
    public static void startRegistration(Activity activity) {
        Intent intent = new Intent(activity, GoogleLoginActivity.class);
        // The boolean extra marks the launch as a registration instead of a plain login.
        intent.putExtra("register", true);
        activity.startActivity(intent);
    }
    public static void onActivityStart(Activity activity) {}
    public static void reset() {}
    public static void onActivityStop(Activity activity) {}

    /**
     * Use a G+ intent to share a bitmap; if that fails, offer to install the G+ app
     */
    public static void shareBitmap(Bitmap toShare, final Activity activity) {
        // Stays null if saving the bitmap or building the intent throws, and the launch below is
        // then attempted with null.
        Intent shareIntent = null;
        final RMGlobalState state = RMGlobalState.getInstance();
        try {
            Uri uri = PotteryUtil.saveBitmapToGallery(activity, toShare);
            // The MIME type comes from the content resolver for the saved gallery entry, so the
            // share type matches the stored image.
            String mime = activity.getContentResolver().getType(uri);
            PlusShare.Builder builder = new PlusShare.Builder(activity);
            builder.setText(activity.getString(R.string.share_text));
            builder.addStream(uri);
            builder.setType(mime);
            shareIntent = builder.getIntent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Request code 0, and the result is not handled here. Any exception from the launch
            // falls into the store dialog below.
            activity.startActivityForResult(shareIntent, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            LayoutInflater factory = activity.getLayoutInflater();
            final View dialog_view = factory.inflate(R.layout.confirm_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialog_view);
            final Dialog dialog = builder.create();
            // The dialog can't be cancelled, so it closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            // The transparent window background lets the inflated layout's own background show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            TextView text = (TextView) dialog_view.findViewById(R.id.text);
            text.setText(R.string.app_not_found);
            Button positive_button = (Button) dialog_view.findViewById(R.id.positive);
            positive_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click sound plays before the dialog is dismissed and the store page is
                    // opened.
                    state.playStart(R.raw.click_extra);
                    dialog.dismiss();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en")));
                }
            });
            Button negative_button = (Button) dialog_view.findViewById(R.id.negative);
            negative_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button only plays the click sound and closes the dialog.
                    state.playStart(R.raw.click_extra);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Log a screen name in firebase
     */
    public static void setScreenName(Activity activity, String name) {
        try {
            // Passing null as the screen class leaves that value to the analytics library's
            // default.
            RMGlobalState.getInstance().getAnalytics().
                    setCurrentScreen(activity, name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
