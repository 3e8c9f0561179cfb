/*
 * Pins an activity to its current screen orientation, and later releases it to the user's
 * preference. The configuration's orientation decides between portrait and landscape. The display
 * rotation decides between the normal and the reversed variant.
 */
package com.sylanex.android.pottery.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenOrientation {

    public static void lockToCurrentRotation(Activity activity) {
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        int rotation = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        // Example: landscape at ROTATION_270 requests REVERSE_LANDSCAPE, and portrait at
        // ROTATION_0 requests PORTRAIT. An orientation that is neither portrait nor landscape
        // requests nothing, so the activity stays unlocked.
        if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90)) { // Natural or rotated by 90 degrees
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if ((rotation == Surface.ROTATION_180) || (rotation == Surface.ROTATION_270)) { // Rotated by 180 or 270 degrees
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }


    public static void unlockOrientation(Activity activity) {
        // SCREEN_ORIENTATION_USER hands orientation back to the user's rotation setting.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
