/*
 * Spins the reward wheel in the smash success dialog and then shows the coins won. A click
 * disables the button, picks a random end angle in SmashActivity's shared fields and rotates the
 * wheel from the previous end angle. SpinEndListener turns the final angle into coins and calls
 * showReward, whose fade-out closes the round through SmashActivity.reduceChance.
 */
package com.sylanex.android.pottery.activities;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.sylanex.android.pottery.R;

import java.util.Random;

class SpinButtonListener implements View.OnClickListener {
    final Button spinButton;
    final ImageView wheelView;

    SpinButtonListener(SmashActivity.BreakSoundTask breakSoundTask, Button spinButton, ImageView wheelView) {
        this.spinButton = spinButton;
        this.wheelView = wheelView;
    }

    @Override
    public void onClick(View v) {
        // Disabled for the rest of this dialog, so a second click cannot restart a spin that is
        // still running.
        spinButton.setClickable(false);
        SmashActivity.random = new Random();
        // The spin starts from the last resting angle, and the end angle is 720 to 4319 degrees,
        // so every spin turns at least two full times; for example, a draw of 280 gives 1000
        // degrees, which rests at 280.
        SmashActivity.degree_old = SmashActivity.degrees % 360;
        SmashActivity.degrees = SmashActivity.random.nextInt(3600) + 720;

        RotateAnimation rotateAnim = new RotateAnimation(SmashActivity.degree_old, SmashActivity.degrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(3600);
        // fillAfter keeps the wheel at its end angle after the animation, which matches the
        // degree_old start used by the next spin.
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.setAnimationListener(new SpinEndListener(this));

        wheelView.startAnimation(rotateAnim);
    }

    /**
     * Shows the three reward views and picks the image for the amount. Any other value, such as 0,
     * leaves the previous image unchanged. After a 6-second fade, it closes the round and hides
     * the views again.
     */
    final void showReward(int rewards) {
        SmashActivity.iv_won.setVisibility(View.VISIBLE);
        SmashActivity.iv_points.setVisibility(View.VISIBLE);
        SmashActivity.iv_rm_points.setVisibility(View.VISIBLE);
        switch (rewards) {
            case 1:
                SmashActivity.iv_points.setBackgroundResource(R.drawable.rw_1);
                break;
            case 3:
                SmashActivity.iv_points.setBackgroundResource(R.drawable.rw_3);
                break;
            case 6:
                SmashActivity.iv_points.setBackgroundResource(R.drawable.rw_6);
                break;
            case 9:
                SmashActivity.iv_points.setBackgroundResource(R.drawable.rw_9);
                break;
            case 12:
                SmashActivity.iv_points.setBackgroundResource(R.drawable.rw_12);
                break;
            case 15:
                SmashActivity.iv_points.setBackgroundResource(R.drawable.rw_15);
                break;
            default:
                break;

        }
        // Fades only down to half opacity; the views are then hidden in onAnimationEnd rather than
        // by the fade itself.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(1.0f, 0.5f);
        fadeInAnimation.setDuration(6000);
        fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The round closes only after the reward display ends, so the next round or the
                // finish dialog follows the reward on screen.
                SmashActivity.reduceChance();
                SmashActivity.iv_points.setVisibility(View.GONE);
                SmashActivity.iv_won.setVisibility(View.GONE);
                SmashActivity.iv_rm_points.setVisibility(View.GONE);
            }
        });
        SmashActivity.iv_points.startAnimation(fadeInAnimation);
    }

}
