/*
 * Feeds a grid of model thumbnails for one category. Each getCount call re-queries
 * LocalModelAdapter for that category, stores the real row count, and returns a count padded to
 * whole grid rows. getView then reads the cursor and rowCount left by the latest getCount. For
 * real rows it loads the model's image file from app storage through Glide, and for padding cells
 * it starts an empty load. A replaced cursor is closed when the new query returns a different
 * object.
 */
package com.sylanex.android.pottery.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.util.PotteryUtil;

import java.io.File;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Latest query result, replaced by queryCursor and read by getView at the requested position.
     */
    private Cursor cursor;
    /**
     * Number of real rows in cursor; positions at or above it are padding cells.
     */
    private int rowCount;
    private Context context;
    private String filter;
    private LocalModelAdapter cursorSource;
    LayoutInflater inflater;
    /**
     * Shared across getView calls and overwritten each time with the holder of the row being
     * bound.
     */
    ThumbnailHolder holder = null;

    public GalleryAdapter(Context context, String category) {
        RMGlobalState.getInstance();
        this.context = context;
        // Queries go through the database held by the shared RMGlobalState.
        cursorSource = new LocalModelAdapter(RMGlobalState
                .getInstance().getDatabase(), context);
        filter = category;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Pads the row count so the grid is filled with whole rows
     * (3 columns in portrait, 4 in landscape) and has a minimum size.
     */
    private int paddedCount(Cursor cursor) {
        int ret ;
        if (cursor == null) return 0;

        // In portrait the grid has at least 15 cells, rounded up to a multiple of 3; e.g. 16 rows
        // step to 17, then 18, and 18 is returned.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ret = cursor.getCount();
            if (ret < 15 || ret == 0) {
                ret = 15;
            }
            if((ret % 3) != 0)ret++;
            if((ret % 3) != 0)ret++;

            // The two increments above always reach a multiple of 3, so this returns ret
            // unchanged.
            return (ret%3)==0?ret:ret+1;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the grid has at least 8 cells, rounded up to a multiple of 4; e.g. 9
            // rows step to 10, 11, 12, and 12 is returned.
            ret = cursor.getCount();
            if (ret < 8 || ret == 0) {
                ret = 8;
            }
            if((ret % 4) != 0)ret++;
            if((ret % 4) != 0)ret++;
            if((ret % 4) != 0)ret++;

            return (ret%4)==0?ret:ret+1;
        } else {return cursor.getCount();}
    }

    /**
     * Queries the models of the current category into the cursor.
     */
    public Cursor queryCursor(){
        try {
            // The old cursor is kept so it is closed only after the new one is assigned, and only
            // if the query returned a different object; if the query throws, cursor keeps its old
            // value and nothing is closed.
            Cursor previous = cursor;
            cursor = cursorSource.getModelsByCategory(filter);
            if (previous != null && previous != cursor && !previous.isClosed()) previous.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cursor;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Re-queries on every call, which also refreshes the cursor that getView reads afterwards.
        cursor = queryCursor();

        if (cursor != null && cursor.getCount() >= 0) {
            // Records the unpadded size before padding so getView can tell real rows from filler.
            rowCount = cursor.getCount();
            return paddedCount(cursor);
        } else {
            return 0;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int arg0) {
        // Items are identified by position only; no cursor data is returned.
        return arg0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    class ThumbnailHolder {
        ImageView thumbnail;

        public ThumbnailHolder(View base) {
            thumbnail = (ImageView) base.findViewById(R.id.frameImage);

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        // New rows get a ThumbnailHolder stored as their tag, and recycled rows take it back from
        // the tag.
        if (convertView == null) {
            row = inflater.inflate(R.layout.list_row_cell, parent, false);
            holder = new ThumbnailHolder(row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ThumbnailHolder) row.getTag();
        }

        Cursor selectedCardCursor = cursor;
        selectedCardCursor.moveToPosition(position);
        File imgFile = null;
        // Only real rows read model_id; padding positions skip the cursor columns.
        if (position < rowCount) {
            int modelId = selectedCardCursor.getInt(selectedCardCursor
                    .getColumnIndex("model_id"));

            // The thumbnail file sits in the app's private files directory, under a name built
            // from the model id.
            String filePath = context.getFilesDir() + File.separator
                    + PotteryUtil.buildModelFileName(modelId, 4);
            Log.d("LGSOLO FILE",filePath);
            imgFile = new File(filePath);

            Log.d("GalleryAdapter", "" + filePath);
            // The file is decoded here only to test it; Glide loads the image separately.
            Bitmap decodedFile = BitmapFactory
                    .decodeFile(filePath);
            PotteryUtil potteryUtil = new PotteryUtil();

            // When PotteryUtil reports the decoded bitmap as blank, the file glyph is shown
            // instead of the model image.
            if (potteryUtil.isBlankBitmap(decodedFile)) {
                // A time-based signature gives each load a new Glide cache key, so changes to the
                // file on disk are picked up instead of a cached image.
                Glide.with(context).load(R.drawable.glyphicons_37_file)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.thumbnail);
                Log.d("CurruptedImage", filePath);
            } else {
                Glide.with(context).load(imgFile)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.thumbnail);
            }

        } else {
            // Padding cells still start a Glide request on the ImageView, which replaces any
            // request left from the row's previous position.
            Glide.with(context).load("")
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.thumbnail);
        }

        return row;
    }
}
