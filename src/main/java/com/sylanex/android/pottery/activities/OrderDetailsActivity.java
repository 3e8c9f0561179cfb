/*
 * Shows one order, looked up by the productionId extra. It reads a single cursor from
 * ProductionDao2.getDetails, copies the text columns of its first row into TextViews, formats size
 * and cost, and loads the model's thumbnail file through Glide. The cursor is opened and closed
 * within onCreate.
 */
package com.sylanex.android.pottery.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ProductionDao2;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;

/**
 * One order's details, for the production id in the productionId extra: the model's thumbnail,
 * the vendor, and the bid request and offer it was made from (ProductionDao2.getDetails).
 */
public class OrderDetailsActivity extends Activity {

    /**
     * Kept as a field only so showColumn can read the current row; it is closed at the end of
     * onCreate.
     */
    private Cursor details;

    /**
     * Reads the named column of the cursor's current row as a string, so the cursor must already
     * be on a row.
     */
    private void showColumn(int viewId, String column) {
        ((TextView) findViewById(viewId)).setText(details.getString(details.getColumnIndex(column)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        int productionId = getIntent().getIntExtra("productionId", 0);

        details = new ProductionDao2(RMGlobalState.getInstance().getDatabase()).getDetails(productionId);
        // With a null cursor the layout stays unfilled.
        if (details == null) {
            return;
        }
        // With no row nothing is filled, but the cursor is still closed. Size is shown as the
        // float plus the inches string, and cost as the currency symbol plus two decimals, so 12.5
        // becomes 12.50.
        if (details.moveToFirst()) {
            showColumn(R.id.order_vendor_name, "vendor_name");
            showColumn(R.id.order_vendor_website, "vendor_website");
            showColumn(R.id.order_bid_type, "bid_type");
            showColumn(R.id.order_material, "material");
            showColumn(R.id.order_finishing_type, "finishing_type");
            showColumn(R.id.order_acceptance_date, "acceptance_date");
            ((TextView) findViewById(R.id.order_size)).setText(details.getFloat(details.getColumnIndex("size"))
                    + " " + getString(R.string.inches));
            ((TextView) findViewById(R.id.order_cost)).setText(getString(R.string.currency_symbol)
                    + String.format("%.02f", details.getFloat(details.getColumnIndex("offered_cost"))));

            // The thumbnail file name is built from the row's model_id and is looked up in the
            // app's files folder.
            int modelId = details.getInt(details.getColumnIndex("model_id"));
            File thumbnail = new File(getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 4));
            Glide.with(this).load(thumbnail).into((ImageView) findViewById(R.id.order_thumbnail));
        }
        details.close();
    }
}
