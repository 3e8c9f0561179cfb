/*
 * Shows a celebration screen for a palette. The palette's name and a store thumbnail come from
 * intent extras, and the content zooms in while a confetti burst starts once the layout is
 * measured. Both the store button and the continue button lead to HomeActivity fragments through
 * openHomeFragment, which clears the global store reference first. The one exception is continue
 * when the screen was opened from the pottery wheel: it only finishes and returns there.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;

public class SayCongratsToUser extends Activity {

    /**
     * Taken when the activity object is constructed, before onCreate runs.
     */
    RMGlobalState globalState = RMGlobalState.getInstance();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back clears the global store reference, just as openHomeFragment does.
        globalState.setStore(null);
    }

    /**
     * The type is passed as NEXT_FRAGMENT and selects the fragment HomeActivity opens. CLEAR_TOP
     * removes the activities above an existing HomeActivity, and finish() ends this screen as the
     * new one starts.
     */
    private void openHomeFragment(String type){

        globalState.setStore(null);

        Intent i = new Intent(this,HomeActivity.class);
        i.putExtra("NEXT_FRAGMENT",type);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrats_user);
        Intent intent = getIntent();
        final int paletteId = intent.getIntExtra("PaletteId",0);
        final String paletteType = intent.getStringExtra("paletteType");
        String paletteName = intent.getStringExtra("paletteName");
        boolean fromPotteryWheel = intent.getBooleanExtra("FromPotteryWheel",false);

        RelativeLayout exit = findViewById(R.id.congrats_layout);
        TextView message = findViewById(R.id.palette_message);
        if(paletteName !=null) {
            message.setText(paletteName);
        }

        KonfettiView konfettiView = findViewById(R.id.viewKonfetti);

        /*
        Setting palette image
         */
        if(paletteId!=0 && paletteType!=null){
            ImageView paletteImage = findViewById(R.id.palette_image);

            String url = RMGlobalState.getInstance().getServiceUrl() + "/storeResource/retrieveStorePalletFile?"
                    + "palletId="+paletteId
                    + "&&palletType="+paletteType
                    + "&&fileId="+0
                    + "&&fileType="+"thumbnail";
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.tile_back)
                    .error(R.drawable.ic_error_outline_red_24dp)
                    .into(paletteImage);
        }

        Animation animation = AnimationUtils.loadAnimation(this,R.anim.zoom_in);
        exit.startAnimation(animation);

        Button goToStore = findViewById(R.id.go_to_store_button);
        Button continueButton = findViewById(R.id.continue_button);

        /*
        goToStore callback
         */
        goToStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openHomeFragment("STORE_FRAGMENT");

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // From the pottery wheel, finish() returns to the previous screen without
                    // clearing the store reference.
                    if(fromPotteryWheel) {
                        finish();
                    }
                    else {
                        openHomeFragment("SELECT_CLAY_FRAGMENT");
                    }
            }
        });

        // Waits for layout so getMeasuredWidth() is no longer 0. The listener removes itself on
        // its first call, so the burst is set up only once.
        konfettiView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                konfettiView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ParticleSystem emitterConfig = konfettiView.build();
                emitterConfig.addColors(Color.YELLOW, Color.BLUE, Color.GREEN, Color.MAGENTA);
                // A direction range of 0 to 359 degrees sends particles out in almost every
                // direction.
                emitterConfig.setDirection(0.0, 359.0);
                emitterConfig.setSpeed(1f, 2f);
                emitterConfig.setFadeOutEnabled(true);
                // Each particle lives 2000 ms and fades out before it is removed.
                emitterConfig.setTimeToLive(2000L);
                emitterConfig.addShapes(Shape.RECT, Shape.CIRCLE);
                emitterConfig.addSizes(new nl.dionsegijn.konfetti.models.Size(8, 5f));
                // The emitter is a line from 50 px left of the view to 50 px past its right edge,
                // 50 px above the top; for a width of 1080, x runs from -50 to 1130 at y -50.
                emitterConfig.setPosition(-50f, konfettiView.getMeasuredWidth() + 50f, -50f, -50f);
                // Emits 300 particles per second for 2000 ms, about 600 particles in all.
                emitterConfig.streamFor(300, 2000L);
            }
        });

    }
}
