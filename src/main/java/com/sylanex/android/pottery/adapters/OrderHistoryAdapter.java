/*
 * Binds a caller-supplied cursor of order history rows into cards. Each getView moves the cursor
 * to the given position, reads the row's bid type, finishing, size, cost, ship date, model id and
 * production id, and fills a recycled OrderHistoryHolder. The ship date is reformatted for
 * display, and the thumbnail uses the same model file naming as the gallery. The details button
 * starts OrderDetailsActivity with the row's production id. The cursor is neither re-queried nor
 * closed here.
 */
package com.sylanex.android.pottery.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.activities.OrderDetailsActivity;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OrderHistoryAdapter extends BaseAdapter {

    private Context context;
    private Cursor cursor;
    private View rootView;
    /**
     * Caches the card's child views once per inflated row, so recycled rows skip findViewById.
     */
    private class OrderHistoryHolder {
        TextView shipDate, bidType, offeredCost, finishingType, size;
        ImageView thumbnail;
        Button detailsButton;

        OrderHistoryHolder(View view) {
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            bidType = (TextView) view.findViewById(R.id.bidtypetv);
            shipDate = (TextView) view.findViewById(R.id.shipdatetv);
            finishingType = (TextView) view.findViewById(R.id.finishingtv);
            size = (TextView) view.findViewById(R.id.sizetv);
            offeredCost = (TextView) view.findViewById(R.id.offeredcosttv);
            detailsButton = (Button) view.findViewById(R.id.detailsButton);
        }
    }
    /**
     * Only context, cursor and root view are kept; category and globalState are not stored.
     */
    public OrderHistoryAdapter(Context context, String category, RMGlobalState globalState, Cursor cursor, View root) {
        this.context = context;
        this.cursor = cursor;
        rootView=root;
    }

    @Override
    public int getCount() {
        // Expects a non-null cursor; the count is the number of order rows, with no padding.
        Log.d("HISTORY CURSOR COUNT", " " + cursor.getCount());
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Position serves as both item and id; no cursor data is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderHistoryHolder holder;
        View row;

        // New rows inflate the bid history card and store their holder as the tag; recycled rows
        // take it back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.layout_card_bid_history_screen,
                    parent, false);


            holder = new OrderHistoryHolder(row);

            row.setTag(holder);
        } else {
            row = convertView;
            holder = (OrderHistoryHolder) convertView.getTag();
        }

        String shipDate = "", bidType = "", finishingType = "";

        // Every column read below comes from the row at this position, so this move must come
        // first.
        cursor.moveToPosition(position);
        bidType = cursor.getString(cursor.getColumnIndex("bid_type"));
        int modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
        finishingType = cursor.getString(cursor.getColumnIndex("finishing_type"));
        float sizeValue = cursor.getFloat(cursor.getColumnIndex("size"));
        float cost = cursor.getFloat(cursor.getColumnIndex("offered_cost"));
        // Declared final so the click listener below can capture this row's id.
        final int productionId = cursor.getInt(cursor.getColumnIndex("production_id"));

        // Built the same way as in GalleryAdapter, from the model id under the app files
        // directory.
        String filePath = context.getFilesDir() + File.separator
                + PotteryUtil.buildModelFileName(modelId, 4);
        Log.d("GalleryAdapter", "" + filePath);
        File imgFile = new File(filePath);

        shipDate = cursor.getString(cursor.getColumnIndex("ship_date"));
        Date date = null;
        try {
            // Converts the stored yyyy-MM-dd HH:mm:ss text to dd-MMM-yyyy using the default
            // locale. A null or unparsable value is caught, which leaves date null and the ship
            // date text unset.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(shipDate);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String newshipDate = sdf.format(date);
            holder.shipDate.setText(" " + newshipDate);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        holder.bidType.setText(bidType);
        holder.finishingType.setText(finishingType);
        // Shows the float as Java prints it, followed by the inches string; e.g. 5.0 becomes "5.0
        // " plus that string.
        holder.size.setText((sizeValue)+ " "+context.getResources().getString(R.string.inches));
        String offerCost=context.getResources().getString(R.string.currency_symbol);
        // Adds the currency symbol and two decimals in the default locale's format; e.g. 12.5
        // becomes the symbol followed by 12.50.
        holder.offeredCost.setText(offerCost+String.format("%.02f",cost));

        if (date != null) {
            Date c = Calendar.getInstance().getTime();
            long daysBetweenDates = c.getTime() - date.getTime();

            long days = TimeUnit.DAYS.convert(daysBetweenDates, TimeUnit.MILLISECONDS);
        }

        // The listener is set again on every bind, so a recycled button always opens the details
        // of the row it currently shows.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The row's production id is passed under the key productionId; if the start
                    // fails, the exception is only printed.
                    Intent intent=new Intent(context, OrderDetailsActivity.class);
                    intent.putExtra("productionId",productionId);
                    context.startActivity(intent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Glide loads the file asynchronously into the thumbnail and cancels any request left on
        // this ImageView by a previous row.
        Glide.with(context)
                .load(imgFile)
                .into(holder.thumbnail);
        return row;
    }

}
