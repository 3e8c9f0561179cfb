/*
 * Shows one vendor's offer on a bid: vendor name, website, cost, delivery days, date, rating and
 * the model thumbnail. The bid and vendor ids come from the VENDOR_ID and BID_ID extras. A joined
 * query over offers, vendor info and bid requests fills the views and sets the modelId field,
 * which the thumbnail path and the navigation button both use afterwards. The button builds a
 * BidRequest carrying the model, bid and vendor ids and opens ShippingAddressActivity. It is
 * hidden when the offer status is "In Process".
 */
package com.sylanex.android.pottery.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvenor.sylanex.common.bo.BidOffer;
import com.belvenor.sylanex.common.bo.BidRequest;
import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.dialog.SocialHelper;
import com.sylanex.android.pottery.schema.DatabaseHelper;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ClickableViewAccessibility")
public class BidOfferDetailsActivity extends AppCompatActivity implements View.OnClickListener {


    RMGlobalState globalState;

    /**
     * These are filled from the query row in onCreate; modelId stays 0 if no row matched, and
     * onClick and the thumbnail path still use it.
     */
    private int modelId, bidId, vendorId;
    private String createDate, vendorName, offerStatus;
    private float offeredCost;
    private Cursor offerCursor;

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into "dd-MMM-yyyy", for example 09:30:00 on the 5th of March
     * becomes "05-Mar-yyyy" in an English locale. Any parse failure, including null input, is
     * caught, and the method returns null.
     */
    private String formatDate(String date) {
        String formattedDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date1 = sdf.parse(date);
            SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            formattedDate = output.format(date1);
            Log.d("SHOW DATE", formattedDate);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return formattedDate;

    }



	/**
	 * Builds a minimal request holding only the model id from the field and a nested BidOffer with
	 * the bid and vendor ids.
	 */
	private BidRequest buildBidRequest(int bidId2, int vendorId2) {
		BidRequest bid = new BidRequest();
		
		bid.setModelId(this.modelId);
		
		BidOffer bidOffer = new BidOffer();
		bidOffer.setBidId(bidId2);
        bidOffer.setVendorId(vendorId2);
        bid.setBidOffer(bidOffer);
		
		return bid;
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        globalState.playClick(R.raw.tap);
    }

    // On NAVIGATE button handler
    @Override
    public void onClick(View v) {
        // The request travels under the extra key defined by Make3DSelectMaterialActivity.
        Intent i = new Intent(getApplicationContext(), ShippingAddressActivity.class);

        BidRequest bid = buildBidRequest(bidId, vendorId);
        i.putExtra(Make3DSelectMaterialActivity.bidRequestExtra, bid);

        startActivity(i);

    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_offer_detailslayout);
        globalState = RMGlobalState.getInstance();

        Intent intent = getIntent();

        // Textview for Store Details

        TextView vendorName_textview = (TextView) findViewById(R.id.textViewVendorName);
        TextView website_textView = (TextView) findViewById(R.id.textViewWebsite);
        TextView cost_textview = (TextView) findViewById(R.id.textView5);
        TextView time_textView = (TextView) findViewById(R.id.textView4);
        TextView date_textView = (TextView) findViewById(R.id.textView3);
        RatingBar offerRatingBar = (RatingBar) this.findViewById(R.id.ratingBar_offerDetail);

        // ImageView for Model Details
        ImageView modelView = null;
        Button navigationBtn = (Button) findViewById(R.id.navigationbtn);
        modelView = ((ImageView) findViewById(R.id.imageView_model_thumnail));

        // button event
        navigationBtn.setOnClickListener(this);

        DatabaseHelper mDb = new DatabaseHelper(getApplicationContext());
        SQLiteDatabase db = mDb.getWritableDatabase();

        // Missing extras default to 0 rather than -1, so the queries simply match nothing.
        vendorId = intent.getIntExtra("VENDOR_ID", 0);
        bidId = intent.getIntExtra("BID_ID", 0);
        Log.d(" VENDOR AND BID ID ", "Vendor ID :" + vendorId + "BID ID : " + bidId);

        // Joins the three tables on bid_id and vendor_id, keeping only the offer for this vendor
        // and bid.
        offerCursor = db.rawQuery(
                "SELECT * FROM RM_BID_OFFERS, RM_VENDOR_INFO, RM_BID_REQUEST WHERE RM_VENDOR_INFO.vendor_id=" + vendorId + " AND RM_BID_OFFERS.bid_id=" + bidId
                        + " AND RM_BID_OFFERS.bid_id=RM_BID_REQUEST.bid_id AND RM_BID_OFFERS.vendor_id = RM_VENDOR_INFO.vendor_id", null);

        // The thumbnail query also restricts to the selected model uid; a non-numeric selected id
        // throws here.
        Cursor imageCursor = db.rawQuery("SELECT m.thumbnail_model FROM RM_MODEL m , RM_BID_OFFERS bo, RM_BID_REQUEST br WHERE bo.vendor_id= " + vendorId + "  AND bo.bid_id= " + bidId + "  AND br.bid_id = bo.bid_id AND br.model_id = m.model_id AND m.uid="+ Integer.parseInt(globalState.getSelectedModelId()), null);
        if (offerCursor != null && offerCursor.getCount() > 0) {
            // initialization of string variables
            while (offerCursor.moveToNext()) {
                modelId = offerCursor.getInt(offerCursor.getColumnIndex("model_id"));
                vendorName = offerCursor.getString(offerCursor.getColumnIndex("vendor_name"));
                String website = offerCursor.getString(offerCursor.getColumnIndex("vendor_website"));
                String offeredTime;
                offerCursor.getString(offerCursor.getColumnIndex("message"));
                offeredCost = offerCursor.getFloat(offerCursor.getColumnIndex("offered_cost"));
                createDate = offerCursor.getString(offerCursor.getColumnIndex("create_date"));
                offeredTime = offerCursor.getString(offerCursor.getColumnIndex("offered_time"));
                float vendorRating = offerCursor.getFloat(offerCursor.getColumnIndex("vendor_rating"));
                // The status is read by position 11 of the SELECT * row, so the combined column
                // order of the three tables decides which value this is.
                offerStatus = offerCursor.getString(11);
                Log.d("Bid Offer Status", offerStatus + "");

                // The comparison ignores case, so any casing of "In Process" hides the button.
                if (offerStatus.equalsIgnoreCase("In Process")) {
                    navigationBtn.setVisibility(View.GONE);
                }

                vendorName_textview.setText(vendorName);
                website_textView.setText(website);

                // offeredTime must parse as an integer: exactly 1 picks the singular day string,
                // and anything else the plural, so "3" gives "3 " plus time_days. The cost prints
                // with two decimals, so 12.5 shows as "12.50".
                if (Integer.parseInt(offeredTime) == 1) {
                    cost_textview.setText(getResources().getString(R.string.offered_cost) + String.format("%.02f", offeredCost));
                    time_textView.setText(offeredTime + " " + getString(R.string.time_day));
                    date_textView.setText(formatDate(createDate));
                } else {
                    cost_textview.setText(getResources().getString(R.string.offered_cost) + String.format("%.02f", offeredCost));
                    time_textView.setText(offeredTime + " " + getString(R.string.time_days));
                    date_textView.setText(formatDate(createDate));
                }

                if (offerRatingBar != null) {
                    offerRatingBar.setRating(vendorRating);
                    offerRatingBar.setFocusable(false);
                }
            }

        }
        // The cursor only gates the load; the image file name is built from modelId with
        // PotteryUtil.buildModelFileName(modelId, 4) inside the app's files directory.
        if (imageCursor != null) {
            imageCursor.moveToFirst();
            String filename = getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4);
            Log.d("GalleryAdapter",  filename + "");
            File imgFile = new File(filename);
            Glide.with(this).load(imgFile).into(modelView);
            imageCursor.close();
        }
        if (offerCursor != null) {
            offerCursor.close();
        }
        // The helper is closed only after both cursors have been read and closed.
        mDb.close();
        // Consuming every touch, together with the disabled focus above, makes the rating bar
        // display-only.
        offerRatingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialHelper.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen's name with SocialHelper on every resume; onPause resets it.
        SocialHelper.setScreenName(this, getResources().getString(R.string.track_screen_bid_offer_details));
    }

    @Override
    public void onStop() {

        super.onStop();



    }

}
