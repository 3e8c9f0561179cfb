/*
 * Tells the renderer in rotationHandler when the screen turns by a half turn, using a display
 * listener that exists only on API 17 and up. onCreate builds the listener and reads the starting
 * rotation, onResume registers it and onPause unregisters it, so callbacks arrive only while the
 * activity is in the foreground. Until setRotationHandler supplies a renderer, display changes
 * only update lastRotation.
 */
package com.sylanex.android.pottery.AR.controller;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.os.Bundle;

public abstract class SampleActivityBase extends Activity {

    protected BaseRenderer rotationHandler;

    private DisplayManager.DisplayListener displayListener;
    private DisplayManager displayManager;

    /**
     * Holds the last rotation seen by the display callback; it starts at the display rotation read
     * in onCreate.
     */
    private int lastRotation;

    /**
     * Returns one of the Surface rotation constants, 0 to 3, each step being a quarter turn.
     */
    private int getDisplayRotation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            //Register for display changes for the app
            displayListener = new DisplayManager.DisplayListener()
            {

                // This callback tracks only 180 degree rotations
                @Override
                public void onDisplayChanged(int arg0)
                {
                    int newRotation = getDisplayRotation();

                    if (lastRotation != newRotation)
                    {
                        // Because the constants step by quarter turns, a difference of exactly 2
                        // (0 and 2, or 1 and 3) is a half turn; 0 to 3 gives 3 and 1 to 2 gives 1,
                        // both quarter turns, so they are not reported.
                        boolean isCrossSwap = (Math.abs(lastRotation - newRotation) == 2);
                        if (isCrossSwap && rotationHandler != null) {
                            rotationHandler.onRotationFlipped();
                        }
                        // Updated on every change, quarter turns included, so the next callback
                        // compares against the latest rotation.
                        lastRotation = newRotation;
                    }
                }

                @Override
                public void onDisplayAdded(int arg0) {
                }
                @Override
                public void onDisplayRemoved(int arg0) {
                }
            };

            // Seeded before the listener is ever registered, so the first callback compares
            // against the rotation at creation.
            lastRotation = getDisplayRotation();
            // Below API 17 this stays null, and the null checks in onPause and onResume then skip
            // registration.
            displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            if (displayManager != null)
                displayManager.unregisterDisplayListener(displayListener);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            // A null Handler makes the listener run on the calling thread's looper, here the main
            // thread.
            if (displayManager != null)
                displayManager.registerDisplayListener(displayListener, null);
        }
    }

    /**
     * The listener reads this field at each callback, so the renderer can be set or replaced at
     * any time.
     */
    public void setRotationHandler(BaseRenderer a_rotationHandler) {
        rotationHandler = a_rotationHandler;
    }

}
