/*
 * Feeds a grid of purchasable 3D models stored in the models table. The constructor runs two
 * passes over the models, collecting the thumbnail and model files under files/models3d that exist
 * and are non-empty. The item count is the length of the thumbnail array, which is sized by the
 * number of model rows. Each getView call re-queries the models, reads the row at its position,
 * shows that model's .png thumbnail through Picasso, and labels the model USE or BUY by its
 * status.
 */
package com.sylanex.android.pottery.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylanex.android.pottery.R;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.PaintPreviewModelDao;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ModelPurchaseAdapter extends BaseAdapter
{
	private final RMGlobalState globalState = RMGlobalState.getInstance();
	
	LayoutInflater inflater;
	private Context context;
	private Cursor cursor;
	private PaintPreviewModelDao modelDao;
	/**
	 * Equals the model row count, because the thumbnail array is sized by the cursor, not by the
	 * files found. It stays 0 when there are no rows.
	 */
	private int count;
	

	/**
	 * Filled front to back only with files that exist. Slots past the last file found stay null.
	 */
	private File[] thumbFiles;
	
	private File[] modelFiles;
	
	public ModelPurchaseAdapter(Context context)
	{
		this.context = context;
		thumbFiles = loadThumbFiles();
		modelFiles = loadModelFiles();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (thumbFiles != null)
		{
			count = thumbFiles.length;
		}

		if (modelFiles != null)
		{
			int modelCount = modelFiles.length;
		}

	}

	/**
	 * Every call opens a new cursor that the caller must close. Any exception is printed and
	 * yields null.
	 */
	public Cursor queryModels()
	{try
	{
		modelDao = new PaintPreviewModelDao(globalState.getDatabase());
		return modelDao.getAllModels();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}

		return null;
	}
	
	File[] loadModelFiles()
	{
		// This overwrites the shared cursor field. Each pass closes its own cursor when done.
		cursor = queryModels();
		
		if(cursor != null)
		{
			try
			{
				if (cursor.getCount() > 0)
				{
					// Sized by row count, but i advances only for files found. For example, 5 rows
					// with 3 files fill slots 0–2 and leave 3–4 null.
					File[] files = new File[cursor.getCount()];
					int i = 0;
					File root = new File(context.getFilesDir() + File.separator + "models3d");
					while (cursor.moveToNext())
					{
						int modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
						// Same scan as loadThumbFiles, except the file name is built with variant
						// 15 instead of 4.
						String fileName = PotteryUtil.buildModelFileName(modelId, 15);
						if (org.apache.commons.lang3.StringUtils.isNotBlank(fileName))
						{
							File modelFile = new File(root, fileName);
							// File.length() returns 0 for a missing file, so this one test skips
							// both missing and empty files.
							if (modelFile.length() > 0)
							{
								files[i] = modelFile;
								i++;
							}
						}
					}
					return files;
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Runs on the early return and after exceptions, so each pass closes its cursor.
				cursor.close();
			}
		}
		
		return null;
	}
	
	File[] loadThumbFiles()
	{
		cursor = queryModels();
		
		if(cursor != null)
		{
			try
			{
				if (cursor.getCount() > 0)
				{
					File[] files = new File[cursor.getCount()];
					int i = 0;
					File root = new File(context.getFilesDir() + File.separator + "models3d");
					while (cursor.moveToNext())
					{
						int modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
						String fileName = PotteryUtil.buildModelFileName(modelId, 4);
						if (org.apache.commons.lang3.StringUtils.isNotBlank(fileName))
						{
							File thumbFile = new File(root, fileName);
							if (thumbFile.length() > 0)
							{
								files[i] = thumbFile;
								i++;
							}
						}
					}
					return files;
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				cursor.close();
			}
		}
		
		return null;
	}
	
	@Override
	public int getCount()
	{
		return count;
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
		// A fresh row view is inflated on every call, and the recycled view is ignored.
		gridView = inflater.inflate(R.layout.model_purchase,
				parent, false);
		
		ImageView modelThumb = (ImageView) gridView.findViewById(R.id.new_model_thumb);
		ImageView badge = (ImageView) gridView.findViewById(R.id.model_selected_badge);
		LinearLayout modelStatusLayout = (LinearLayout) gridView.findViewById(R.id.model_status_layout);
		TextView modelStatus = (TextView) gridView.findViewById(R.id.model_status);
		
		ProgressBar pb = (ProgressBar) gridView.findViewById(R.id.local_model_progress_bar);
		

		if (position < count)
		{
			String modelId = null;
			String modelStatusContent = null;
			// A fresh cursor is opened per row, read at this position, and closed before any image
			// work.
			Cursor modelCursor = queryModels();
			if (modelCursor != null && modelCursor.getCount() > 0)
            {
                modelCursor.moveToPosition(position);
                modelId = modelCursor.getString(modelCursor.getColumnIndex("model_id"));
                modelStatusContent = modelCursor.getString(modelCursor.getColumnIndex("three_d_pp_model_status"));
                modelCursor.getString(modelCursor.getColumnIndex("three_d_pp_model_cost"));
            }
			if (modelCursor != null)
			{
				modelCursor.close();
			}

			File mFile = new File(context.getFilesDir() + File.separator
					+ "models3d");
			// Names the file directly as model_id plus ".png". If no row was read, modelId stays
			// null and the name becomes "null.png".
			File file = new File(mFile, modelId + ".png");


			boolean fileAvailable = file.exists();
			System.out.println("file Available : " + fileAvailable);

			// A present file shows the thumbnail and status. Otherwise only the progress bar is
			// shown.
			if (fileAvailable)
			{

				pb.setVisibility(View.GONE);
				Picasso.with(context).load(file).fit().placeholder(R.drawable.model_placeholder).into(modelThumb);
				modelStatusLayout.setVisibility(View.VISIBLE);
				// Status matching "Purchased" in any case shows USE without the badge. Any other
				// status shows BUY with the badge.
				if(modelStatusContent.equalsIgnoreCase("Purchased"))
				{
					badge.setVisibility(View.GONE);
					modelStatus.setText("USE");
				}
				else
				{
					badge.setVisibility(View.VISIBLE);
					modelStatus.setText("BUY");
				}
				
			}
			else
			{
				pb.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			Glide.with(context).load(R.drawable.model1).into(modelThumb);
		}
		return gridView;
	}

}
