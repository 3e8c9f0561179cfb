/*
 * When the wheel stops, converts its resting angle to coins, adds them to the pending total,
 * closes the success dialog, shows the balance plus pending coins and starts the reward display.
 */
package com.sylanex.android.pottery.activities;

import android.view.animation.Animation;

class SpinEndListener implements Animation.AnimationListener {

    final SpinButtonListener buttonListener;

    SpinEndListener(SpinButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Measures the angle back from the resting position; for example, an end of 1000 degrees
        // rests at 280, giving 80 and 3 coins.
        int a = 360 - (SmashActivity.degrees % 360);

        int rewards = SmashActivity.gotReward(a);
        SmashActivity.wonRewards = SmashActivity.wonRewards + rewards;
        if (SmashActivity.dialog != null && SmashActivity.dialog.isShowing()) {
            if (!SmashActivity.thisObj.isDestroyed()) {
                SmashActivity.dialog.dismiss();
            }
        }
        // The label shows the stored balance plus uncredited coins, because the credit happens
        // later.
        SmashActivity.tvBalanceReallyPoints.setText(SmashActivity.rmGlobal.getSilverReallyPoints() + SmashActivity.wonRewards + "");

        buttonListener.showReward(rewards);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
