/*
 * Android Handler that shows or hides the view in its public view field according to each
 * message's what value. Once the owning activity has been garbage-collected, it ignores messages.
 */
package com.sylanex.android.pottery.AR.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewVisibilityHandler extends Handler {

    /**
     * Must be assigned before a message with what 0 or 1 arrives.
     */
    public View view;
    /**
     * Weak, so pending messages do not keep the activity alive.
     */
    private final WeakReference<Activity> activityRef;


    public ViewVisibilityHandler(Activity parent) {
        activityRef = new WeakReference<Activity>(parent);
    }


    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // 1 shows the view, 0 hides it
        if (msg.what == 1) {
            view.setVisibility(View.VISIBLE);
        }
        else if (msg.what == 0) {
            // GONE also removes the view from layout, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        }
    }
}
