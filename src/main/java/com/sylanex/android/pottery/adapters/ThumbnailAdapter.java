/*
 * Feeds a grid of the models in one category and pads the grid so the last row is full. Each
 * getCount call re-queries the cursor, closing the previous one, and records the real row count in
 * count. It then returns a padded total: a multiple of 3 of at least 15 in portrait, or a multiple
 * of 4 of at least 8 in landscape. getView relies on the cursor from the latest getCount and draws
 * real rows from image files. Padding cells get an empty Glide load instead.
 */
package com.sylanex.android.pottery.adapters;

import android.annotation.SuppressLint;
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
import com.squareup.picasso.Picasso;

import java.io.File;

public class ThumbnailAdapter extends BaseAdapter
{
	private LocalModelAdapter mediaQuery;
	private Cursor cursor;
	LayoutInflater inflater;
	private Context context;
	private String productionCode;
	private int count;

    /**
     * typeId is the category passed to getModelsByCategory on every query.
     */
    public ThumbnailAdapter(Context context, String typeId, int wall)
	{
		RMGlobalState.getInstance();
		this.context = context;
        mediaQuery = new LocalModelAdapter(RMGlobalState.getInstance().getDatabase(),
				this.context);
		this.productionCode = typeId;
        inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Pads the row count so full rows fill the grid. In portrait, 16 becomes 18 and 10 becomes 15.
	 * In landscape, 9 becomes 12 and 3 becomes 8. Two increments always reach a multiple of 3, and
	 * three always reach a multiple of 4.
	 */
	private int computeColumns(Cursor cursor){

		if (cursor == null) {
			return 0;
		}
		int realImgSize = cursor.getCount();
		int img;
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			if(realImgSize < 15 || realImgSize == 0){
				img = 15;
			}else{
				img = realImgSize;
			}
			if (img%3 != 0)
			{
				img++;
			}
			if (img%3 != 0)
			{
				img++;
			}

		}else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			if(realImgSize < 8 || realImgSize == 0){
				img = 8;
			}else{
				img = realImgSize;
			}
			if (img%4 != 0)
			{
				img++;
			}
			if (img%4 != 0)
			{
				img++;
			}
			if (img%4 != 0)
			{
				img++;
			}
		}else{
			img = realImgSize;
		}
		return img;
	}


	/**
	 * The old cursor is closed only when a different one replaces it. If the query throws, the
	 * previous cursor stays current and open.
	 */
	public Cursor queryCursor()
	{

		try
		{

			Cursor previous = cursor;
			cursor = mediaQuery.getModelsByCategory(productionCode);
			if (previous != null && previous != cursor)
			{
				previous.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public int getCount()
	{
		// Re-queried on every call, so cursor and count always match the data seen by the latest
		// getCount.
		cursor = queryCursor();
		if (cursor == null || (cursor != null && cursor.getCount()<0))
        {
            return 0;
        }
		// count keeps the real row count, while the padded total is what the grid sees.
		count = cursor.getCount();
		return computeColumns(cursor);
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

    @SuppressLint({
	"ViewHolder", "InflateParams"
	})
	@Override
	public View getView(int position, View gridView, ViewGroup parent)
	{

        gridView = inflater.inflate(R.layout.local_model_thumbnail, null);
		ImageView modelThumb = (ImageView) gridView
				.findViewById(R.id.gridview_image);
		ImageView transparentImage = (ImageView) gridView
				.findViewById(R.id.gridview_transparent_image);

		// Positions past the real rows cannot be moved to, and the position < count check keeps
		// them from being read.
		cursor.moveToPosition(position);
		if (position < count)
		{
			int modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
			String absPathFile5 = context.getFilesDir() + File.separator + PotteryUtil.buildModelFileName(modelId, 14);

			Log.d("LGSOLO FILE", absPathFile5);

			File mFile5 = new File(absPathFile5);

			// Prefers the variant 14 image, loaded through Picasso with model1 as placeholder and
			// error image.
			if (PotteryUtil.isFileNonEmpty(PotteryUtil.buildModelFileName(modelId, 14)))
			{
				Picasso.with(context).load(mFile5).fit().placeholder(R.drawable.model1).error(R.drawable.model1).into(modelThumb);
			}
			else
			{

                // Falls back to decoding the variant 4 file into the overlay image.
                transparentImage.setVisibility(View.VISIBLE);
                String file6 = PotteryUtil.buildModelFileName(modelId, 4);
                String absPathFile6 = context.getFilesDir() + File.separator + file6;
				Log.d("LGSOLO FILE 1", absPathFile6);
				File tFile = new File(absPathFile6);
                String filePath = tFile.getAbsolutePath();
				Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
                transparentImage.setImageBitmap(myBitmap);
            }
		}
		else
		{
            // Padding cells get an empty load, and the timestamp signature keeps Glide from
            // reusing a cached result.
            Glide.with(context).load("")
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(modelThumb);

        }
		return gridView;
	}

}
