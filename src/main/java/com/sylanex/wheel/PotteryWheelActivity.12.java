package com.sylanex.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.android.pottery.util.PotteryUtil;
import com.sylanex.android.pottery.util.DialogHelper;

import java.io.File;

public class PotteryWheelActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		DialogInterface.OnDismissListener {

	/**
	 * The static nested tasks have no activity reference of their own. They read these fields, so
	 * thisObj, rmGlobal and the other fields they read must be assigned before any task runs.
	 */
	static Dialog progressDialog;
	RMSurfaceView rmSurfaceView;
	static PotteryWheelActivity thisObj;
	static RMGlobalState rmGlobal;

	static Dialog dialog;

	private static Cursor queIdCursor;

	private static TableLayout rotationInputLayout;
	private static TableLayout editInputLayout;
	private static int queIdToInsert;
	private static Context context;

	private static boolean modelHasLip;
	private static String hasLip;
	private static int modelId;

	private static ModelFiles modelFiles;

	private static ClientQueueDao clientQueAdapter;

	Dialog chooseDialog;

	private int currentMode = 1;

	View view1, view2;

	class ViewHolder {
		ImageButton ib_btn1, ib_btn2, ib_btn3, ib_btn4, ib_btn5, ib_btn6, ib_btn7, ib_btn8;

		public ViewHolder(View view1) {
			ib_btn1 = (ImageButton) view1.findViewById(R.id.btn1);
			ib_btn2 = (ImageButton) view1.findViewById(R.id.btn2);
			ib_btn3 = (ImageButton) view1.findViewById(R.id.btn3);
			ib_btn4 = (ImageButton) view1.findViewById(R.id.btn4);
			ib_btn5 = (ImageButton) view1.findViewById(R.id.btn5);
			ib_btn6 = (ImageButton) view1.findViewById(R.id.btn6);
			ib_btn7 = (ImageButton) view1.findViewById(R.id.btn7);
			ib_btn8 = (ImageButton) view1.findViewById(R.id.btn8);
		}
	}

	class GalleryAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	public class SceneDialogAdapter extends BaseAdapter {

		Context context;
		int[] pltIds;

		SceneDialogAdapter(Context c, int[] pltIds) {
			context = c;
			this.pltIds = pltIds;
		}

		@Override
		public int getCount() {
			return pltIds.length;

		}

		@Override
		public Object getItem(int position) {
			return pltIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View listItem = inflater.inflate(R.layout.scene_list_item, null);
			final ImageView scene = (ImageView) listItem.findViewById(R.id.scene_img);

			// An id of 0 selects the bundled canvas background instead of a stored scene file.
			if (pltIds[position] == 0) {
				// A fresh time-based signature gives each load a new cache key, so Glide does not
				// serve a cached image for this item.
				Glide.with(PotteryWheelActivity.this).load(R.drawable.canvas_bg_small).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(scene);
			} else {
				// For an id of 7 the path is <filesDir>/store/scene/scene_7_7.png. The obj and mtl
				// files below use the same name.
				String imguri = rmGlobal.getFilesDir() + File.separator + "store" + File.separator + "scene"
						+ File.separator + "scene_" + pltIds[position] + "_" + pltIds[position] + ".png";
				Glide.with(PotteryWheelActivity.this).load(imguri).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(scene);
			}
			scene.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The dialog closes before the files are checked, so it is gone even when the
					// toast reports a failure.
					chooseDialog.dismiss();
					if (pltIds[position] == 0) {
						rmSurfaceView.renderer.setScreenScene(pltIds[position]);
					} else {
						String objFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".obj";
						String mtlFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".mtl";
						File objFile = new File(objFilePath);
						File mtlFile = new File(mtlFilePath);
						// A scene is applied only when both its obj and mtl files exist. Otherwise
						// the current scene is kept.
						if (objFile.exists() && mtlFile.exists()) {
							Log.d("Check", "Files Exsists");
							rmSurfaceView.renderer.setScreenScene(pltIds[position]);
						} else {
							Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			});
			return listItem;
		}

	}

	public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.MyViewHolder> {

		Context context;
		int[] pltIds;

		public SceneAdapter(Context c, int[] pltIds) {
			context = c;
			this.pltIds = pltIds;
		}

		@Override
		public int getItemCount() {
			return pltIds.length;

		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, final int position) {
			System.out.println("position: " + position + " palletId: " + pltIds[position]);
			// Same rule as SceneDialogAdapter. An id of 0 maps to the bundled background, and any
			// other id maps to scene_<id>_<id>.png.
			if (pltIds[position] == 0) {
				Glide.with(PotteryWheelActivity.this).load(R.drawable.canvas_bg_small).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.scene);
			} else {
				String imguri = rmGlobal.getFilesDir() + File.separator + "store" + File.separator + "scene"
						+ File.separator + "scene_" + pltIds[position] + "_" + pltIds[position] + ".png";
				Glide.with(PotteryWheelActivity.this).load(imguri).signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(holder.scene);
			}
			holder.scene.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					System.out.println("curent mode in scene: " + currentMode);
					chooseDialog.dismiss();
					if (pltIds[position] == 0) {
						rmSurfaceView.renderer.setScreenScene(pltIds[position]);
					} else {
						String objFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".obj";
						String mtlFilePath = rmGlobal.getFilesDir() + File.separator + "store" + File.separator
								+ "scene" + File.separator + "scene_" + pltIds[position] + "_" + pltIds[position]
								+ ".mtl";
						File objFile = new File(objFilePath);
						File mtlFile = new File(mtlFilePath);
						// Both the obj and mtl files must be present before the renderer switches
						// scene.
						if (objFile.exists() && mtlFile.exists()) {
							Log.d("Check", "Files Exsists");
							rmSurfaceView.renderer.setScreenScene(pltIds[position]);
							System.out.println("curent mode in scene: " + currentMode);

						} else {
							Toast.makeText(getApplicationContext(), "Please try again later", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}
			});

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View listItem = inflater.inflate(R.layout.scene_list_item, null);
			MyViewHolder holder = new MyViewHolder(listItem);

			return holder;
		}

		/**
		 * sceneName is looked up but never filled in by onBindViewHolder.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder {

			ImageView scene;
			TextView sceneName;

			public MyViewHolder(View view) {
				super(view);
				scene = (ImageView) view.findViewById(R.id.scene_img);
				sceneName = (TextView) view.findViewById(R.id.scene_name);
			}
		}

	}

	static class CloudSyncTask extends AsyncTask<Void, Void, Void> {

		private LayoutInflater inflater;
		private View view;
		private TextView textViewMsg;
		String stringResId;

		public CloudSyncTask(String s) {
			stringResId = s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Close any dialog still held in the shared static field before it is replaced, so the
			// earlier one is not left on screen without a reference.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			inflater = (LayoutInflater) thisObj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.progress_layout, null);
			textViewMsg = (TextView) view.findViewById(R.id.progress_layout_textview);
			textViewMsg.setText(thisObj.getResources().getString(R.string.please_wait));
			AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);
			builder.setView(view);
			dialog = builder.create();
			// A transparent window background leaves only the inflated progress layout visible.
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the main thread. The progress dialog stays up until onPostExecute.
			rmGlobal.getCallback().syncWithCloud();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}

			queIdCursor = clientQueAdapter.getById(queIdToInsert);
			// These defaults are what the check below sees when the cursor returns no rows.
			int id = 0;
			String entity = "";
			while (queIdCursor.moveToNext()) {
				id = queIdCursor.getInt(queIdCursor.getColumnIndex("rm_que_id"));
				entity = queIdCursor.getString(queIdCursor.getColumnIndex("entity"));
				Log.d("PotteryWheelActivity", "queID : " + id + "/n entity : " + entity);
			}

			// id and entity come from the last row read. With no rows they stay 0 and "", so the
			// branch is taken only when queIdToInsert is itself 0.
			if (id == queIdToInsert || entity.equalsIgnoreCase("REALLY_POINTS")) {

				PotteryUtil pu = new PotteryUtil();
				pu.loadRMPoints();

				Log.d("PotteryWheelActivity", "if queiD is present");

			} else {
				Log.d("PotteryWheelActivity", "if queiD is not there");
			}

			// The model dialog is shown whether or not the points were reloaded.
			showDialog(modelFiles);

		}

	}

	static class CloseTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("WrongThread")
		@Override
		protected Void doInBackground(Void... params) {
			if (rotationInputLayout != null && rotationInputLayout.getVisibility() == View.VISIBLE) {
				rotationInputLayout.setVisibility(View.GONE);
			}
			if (editInputLayout != null && editInputLayout.getVisibility() == View.VISIBLE) {
				editInputLayout.setVisibility(View.GONE);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

	static class SaveTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final LocalModelAdapter model = new LocalModelAdapter(rmGlobal);
			hasLip = rmGlobal.getUserId();
			if (hasLip != null) {
				modelHasLip = true;
			}

			// This runs on the main thread before the renderer writes its files, and the record is
			// stored as "pending". Integer.parseInt throws NumberFormatException if the selected
			// model id is not a decimal integer.
			model.saveModel(Integer.parseInt(rmGlobal.getSelectedModelId()), modelId, 0.0, "Testing", "Glaze",
					RMGlobalState.currentScreen, "FINISHED", 1.0, rmGlobal.getUserId(), RMGlobalState.lastSearchTerm,
					null, null, "pending");
		}

		@Override
		protected Void doInBackground(Void... params) {

			thisObj.rmSurfaceView.renderer.saveFiles();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// checkFiles decides the next step. 0 closes the progress dialog and deletes the model
			// data, 1 continues the save, and 2 regenerates the screenshot. Any other value leaves
			// the progress dialog showing.
			int outputOfCheckFiles = checkFiles();
			switch (outputOfCheckFiles) {
			case 0:
				progressDialog.dismiss();
				deleteModelDataInDb();
				break;
			case 1:
				doFurtherForModel(progressDialog);
				break;
			case 2:
				// Dismiss first, because ScreenShtGeneration assigns a new dialog to the same
				// static progressDialog field in its onPreExecute.
				progressDialog.dismiss();
				new ScreenShtGeneration().execute();
				break;

			default:
				break;
			}

		}

	}

	static class ScreenShtGeneration extends AsyncTask<Void, Void, Integer> {

		int tryCount = 0;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = DialogHelper.showProgressDialog(thisObj,
					thisObj.getResources().getString(R.string.saving_model));
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Retry the screenshot at most three times until the file exists
			while ((tryCount < 3) && (!isFileCreated(1))) {
				takeScreenShot();
				tryCount++;
			}
			// tryCount runs from 0 to 3. It is 0 when the file already existed before any attempt.
			return tryCount;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A count of 3 takes the delete path. Any lower count carries on with the model.
			if (result == 3) {
				DialogHelper.dismissDialog(progressDialog);
				deleteModelDataInDb();
			} else {
				doFurtherForModel(progressDialog);
			}
		}

	}

}
