/*
 * Spins a wheel image by a random amount on each tap and, when the animation ends, shows the
 * points for the angle where the wheel stops. targetAngle is kept between taps so each spin starts
 * from the previous resting angle, and pointsForAngle maps the final angle to one of six 60-degree
 * sectors.
 */
package com.sylanex.android.pottery.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.android.pottery.R;

import java.util.Random;

public class SmashRewardActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView wheelImage;
    Button spinButton;
    int targetAngle = 0;
    Random random;
    int startAngle = 0;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_the_board_layout);
        wheelImage = (ImageView) findViewById(R.id.wheel_image);
        spinButton = (Button) findViewById(R.id.spin_button);
        resultText = (TextView) findViewById(R.id.result_text);
        random = new Random();
        spinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // setFillAfter keeps the wheel at its last angle, so the new spin starts from the previous
        // target reduced to the range 0 to 359.
        startAngle = targetAngle % 360;
        // The target is between 720 and 4319 degrees.
        targetAngle = random.nextInt(3600) + 720; // at least two full turns plus a random extra rotation

        RotateAnimation rotateAnimation = new RotateAnimation(startAngle, targetAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3600);//setting the animation duration
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());//this will lower the animation speed when it is about to complete
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: targetAngle 1000 leaves 280 degrees past whole turns, and 360 minus 280
                // gives 80, which scores 3; a multiple of 360 gives 0, which scores 1.
                int score = pointsForAngle((360 - (targetAngle % 360)) % 360);//get the current score for the final position of wheel
                resultText.setText("Won :"+score+" ReallyPoints");
                Toast.makeText(getApplicationContext(), "Congrats", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        wheelImage.startAnimation(rotateAnimation);
    }

    /**
     * Six 60-degree sectors centred on 0, 60, 120, 180, 240 and 300 degrees score 1, 3, 6, 9, 12
     * and 15; the final 0 is returned only for angles outside 0 to 359.
     */
    private int pointsForAngle(int currentRotation) {
        if (currentRotation >= 30 && currentRotation < 90) {
            return 3;
        } else if (currentRotation >= 90 && currentRotation < 150) {
            return 6;
        } else if (currentRotation >= 150 && currentRotation < 210) {
            return 9;
        } else if (currentRotation >= 210 && currentRotation < 270) {
            return 12;
        } else if (currentRotation >= 270 && currentRotation < 330) {
            return 15;
        } else if ((currentRotation >= 330 && currentRotation < 360) || (currentRotation >= 0 && currentRotation < 30)) {
            return 1;
        }
        return 0;

    }
}
