/*
 * Shows a result screen with a message, a preview image, the user's silver points and a button to
 * PersonalGalleryActivity. onCreateView reads the host activity's intent. A positive MODEL_ID
 * selects one message. The fromEFActivity flag selects a message naming the email and loads the
 * preview from a local file instead of the imageUrl extra. The IMAGETYPE flag decides which
 * gallery value onClick passes on.
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.UserInfoTable;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;

@SuppressLint("NewApi")
public class CongratsMessageActivity extends Fragment implements View.OnClickListener {


    ImageView imageView;
    private String imagePath;
    private int silverPoints;
    private TextView pointsView;
    private TextView messageView;
    private Cursor pointsCursor;
    private UserInfoTable pointsQuery;
    private RMGlobalState globalState;
    private Intent intent;
    private boolean imageType;
    private boolean fromEfActivity = false;


    /**
     * Puts galleryValue in the fragment's arguments under "GALLERY" before attaching it, then
     * replaces R.id.fragment_holder and adds the change to the back stack.
     */
    public void openGallery(Fragment fragment, int galleryValue) {
        Bundle galleryBundle = new Bundle();
        galleryBundle.putInt("GALLERY", galleryValue);
        fragment.setArguments(galleryBundle);
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null);
        transaction.replace(R.id.fragment_holder, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_to_gallery:
                globalState.vibrate2();
                globalState.playEnd(R.raw.swipe_end);
                // IMAGETYPE true opens the gallery with value 4, false with value 3.
                if (imageType) {
                    openGallery(new PersonalGalleryActivity(), 4);
                } else {
                    openGallery(new PersonalGalleryActivity(), 3);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_congrats, container, false);
        globalState = RMGlobalState.getInstance();

        intent = getActivity().getIntent();
        int modelId = intent.getIntExtra("MODEL_ID", 0);
        this.fromEfActivity = intent.getBooleanExtra("fromEFActivity", false);
        String userEmail = intent.getStringExtra("email");
        imageType = intent.getBooleanExtra("IMAGETYPE", false);

        messageView = (TextView) v.findViewById(R.id.txt_congrats_message);
        imageView = (ImageView) v.findViewById(R.id.personal_gallery_imgPF);
        Button goToGalleryBtn = (Button) v.findViewById(R.id.btn_go_to_gallery);
        pointsView = (TextView) v.findViewById(R.id.txt_latestpoints);


        // fromEfActivity is checked second, so its message wins when both conditions hold; if
        // neither holds, the layout's text stays.
        if (modelId > 0) {
            messageView.setText(getResources().getString(R.string.modelSentToCG));
        }
        if (fromEfActivity) {
            messageView.setText(getResources().getString(R.string.congrats_send_photo, userEmail));
        }

        //Set image preview
        try {
            if (!fromEfActivity) {
                imagePath = intent.getStringExtra("imageUrl");
                Glide.with(this).load(imagePath).placeholder(R.drawable.image_preview_placeholder).into(imageView);
            } else {
                // The local file lives in the app's files directory, named by
                // PotteryUtil.buildModelFileName(modelId, 4).
                imagePath = getActivity().getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
                File image = new File(imagePath);
                Glide.with(this).load(image).placeholder(R.drawable.image_preview_placeholder).into(imageView);
            }
        } catch (Exception e) {
            imageView.setVisibility(View.GONE);
        }

        pointsQuery = new UserInfoTable(globalState.getDatabase());
        pointsCursor = pointsQuery.getPoints();

        // Only the first row is read; with no rows the label keeps its layout text.
        if (pointsCursor.moveToFirst()) {

            silverPoints = pointsCursor.getInt(pointsCursor.getColumnIndex("sylanex_points_silver"));
            // append adds the points after the label's existing text, for example " 120" after the
            // layout's caption.
            pointsView.append(" " + silverPoints);

        }
        pointsCursor.close();
        goToGalleryBtn.setOnClickListener(this);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause: SocialHelper gets this screen's name on resume and is reset on
        // pause.
        SocialHelper.setScreenName(getActivity(), getResources().getString(R.string.CongratsMStartActivity));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
