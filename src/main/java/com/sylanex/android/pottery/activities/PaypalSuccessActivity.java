/*
 * Confirms a finished payment by showing the paid model's image from app-private storage, and then
 * sends the user to HomeActivity. The OK button leads to the projects view, while back or a
 * missing model id leads to the home screen. It expects an int MODEL_ID extra, such as
 * PayPalActivity puts in.
 */
package com.sylanex.android.pottery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class PaypalSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_success);

        Button okButton = (Button)findViewById(R.id.ok);
        ImageView model = (ImageView)findViewById(R.id.image);

        //Check whether modelId available in intent
        int modelId = getIntent().getIntExtra("MODEL_ID",-1);
        // MODEL_ID defaults to -1, so a missing extra, 0 or any negative id sends the user home
        // without loading an image.
        if(modelId > 0){
            //Derive offline model file name using modelid
            String modelFileName = getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId,4);
            if(StringUtils.isBlank(modelFileName))
                //Redirect home
                openHome();
            else
            {
                //Load model image from offline location using glide library
                File gifFile = new File(modelFileName);
                // Glide loads the file into the ImageView and ties the request to this activity's
                // lifecycle.
                if(model != null)
                    Glide.with(PaypalSuccessActivity.this).load(gifFile).into(model);
            }
        }
        else
            //Redirect home
            openHome();

        if(okButton != null){
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProjects();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears SocialHelper state on leaving; onResume sets the screen name again on return.
        SocialHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialHelper.setScreenName(PaypalSuccessActivity.this, getResources().getString(R.string.screen_paypal_success));
    }

    /**
     * Opens HomeActivity with extras that ask for the projects fragment and flag an accepted bid.
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity.
     */
    private void openProjects(){
        Intent intent = new Intent(PaypalSuccessActivity.this, HomeActivity.class);
        intent.putExtra("NEXT_FRAGMENT", "PROJECTS_FRAGMENT");
        intent.putExtra("acceptedBid", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void openHome()
    {
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and then openHome brings HomeActivity forward.
        super.onBackPressed();
        //Open Home
        openHome();
    }
}
