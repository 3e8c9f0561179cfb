/*
 * IntentService that takes a model id from each intent, has native code compute volume and width
 * lists for it, and saves them as JSON glaze data on the local model row. It then rebuilds a Model
 * from that row and posts it to the server. When there is no connectivity, or the reply is
 * anything but "1", insertQueue stores it in the client queue instead. onHandleIntent sets the
 * modelId field, which processVolumesWidths reads afterwards.
 */
package com.sylanex.android.pottery.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.util.RMUtility;
import com.google.gson.Gson;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.LocalModelAdapter;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.util.ConnectivityReceiver;

import java.io.File;

public class ModelVolumeGenerateService extends IntentService {

	private File crvFile;

	String TAG = "ModelVolumeService";

	int modelId;
	boolean isLipAdded;

	String crvFileName;

	public final static float WALL_THICKNESS = 0.0780f;
	public final static float BASE_THICKNESS = 0.0980f; // default 0.098

	static {
		// Runs once when the class is initialised; if the library cannot be loaded, the class
		// fails to load and the service cannot run.
		System.loadLibrary("volumeCal-lib");
	}

	private void processVolumesWidths(float[] volumeList, float[] widthList) {

		try {
            Gson gson = new Gson();

            // Gson writes a float array as a JSON array: {1.5f, 2.0f} becomes "[1.5,2.0]", and an
            // empty array becomes "[]".
            String glaze_volume_data = gson.toJson(volumeList);
            String glaze_width_data = gson.toJson(widthList);
            if (org.apache.commons.lang3.StringUtils.isNotBlank(glaze_volume_data) && org.apache.commons.lang3.StringUtils.isNotBlank(glaze_width_data))
                // store the glaze data locally, then post the model to the server or queue it for later
            {
				RMGlobalState rmGlobal = RMGlobalState.getInstance();
				Cursor cursor;
				LocalModelAdapter lmAdapter;

				try {
					// If the local update throws, the method returns without posting or queueing
					// anything.
					lmAdapter = new LocalModelAdapter(rmGlobal.getDatabase(), rmGlobal);
					lmAdapter.updateGlazes(glaze_volume_data, glaze_width_data, modelId);
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
				cursor = lmAdapter.getModelById(modelId);
				try {
                // With no row for modelId nothing is posted or queued, though the glaze data may
                // already be saved.
                if (cursor != null && cursor.getCount() > 0) {//In case the model information is added to the local table.
					cursor.moveToFirst();

					String modelRevision = cursor.getString(cursor.getColumnIndex("revision"));
					String model_type = cursor.getString(cursor.getColumnIndex("model_type"));
					String model_name = cursor.getString(cursor.getColumnIndex("model_name"));
					String paint1 = cursor.getString(cursor.getColumnIndex("paint1"));
					String modelKeywords = cursor.getString(cursor.getColumnIndex("model_keywords"));
					String create_date = cursor.getString(cursor.getColumnIndex("create_date"));
					String update_date;

					// update_date copies the converted create_date, so both dates sent are equal.
					create_date = RMUtility.writeRMTime(create_date);
					update_date = create_date;

					Model model = new Model();
					// A non-numeric id throws NumberFormatException, caught by the outer catch, so
					// nothing is sent; the finally block still closes the cursor.
					model.setUserId(Integer.parseInt(rmGlobal.getSelectedModelId()));//User Id
					model.setModelId(modelId);
					model.setRevision(modelRevision);// Revision number
					model.setModelType(model_type);
					model.setModelName(model_name);
					model.setPaint1(paint1);
					model.setModelKeywords(modelKeywords);
					model.setModelCategoryId(1);//Category Id
					model.setCreateDate(create_date); //create date
					model.setUpdateDate(update_date);
					model.setGlaze1(glaze_volume_data);
					model.setGlaze2(glaze_width_data);
                  String json_modelObject = gson.toJson(model);
					if (ConnectivityReceiver.waitForConnectivity()) {
						String modelUrl = rmGlobal.getServiceUrl() + "/modelResource";
						Log.d(TAG, "URL :  " + modelUrl);
						Log.d(TAG, "json object :  " + json_modelObject);
						// Runs synchronously on the IntentService worker thread. A failed or
						// non-200 POST gives "", which counts as blank and queues the model.
						String jsonOutput = CallService.postJsonData(json_modelObject, modelUrl);
						// Only the reply "1" counts as saved. Any other reply, numeric or not,
						// queues the model.
						if (!org.apache.commons.lang3.StringUtils.isNotBlank(jsonOutput) || RMUtility.getInt(jsonOutput) != 1)
						// if server has failed to save the model then add details to client creation queue to later

							insertQueue(model);
					} else
						// without a connection, add details to the client side queue to process later

						insertQueue(model);
				}
				} finally {
					// Closes the cursor whether the model was posted, queued, or an exception was
					// thrown.
					if (cursor != null)
						cursor.close();
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so handling of this intent simply ends.
			e.printStackTrace();
		}
	}

	/**
	 * The new queue id is the current max plus one: 7 becomes 8, and an empty table gives 1. The
	 * queue entry and the parameter blob share that id, which links them.
	 */
	public void insertQueue(Model model)
	{
		try
		{
			RMGlobalState rmGlobal = RMGlobalState.getInstance();
			ClientQueueDao cqDao = new ClientQueueDao(rmGlobal.getDatabase());
			QueParamsDao paramsDao = new QueParamsDao(rmGlobal.getDatabase());

			Cursor c = cqDao.getMaxId();
			int Max_id = 0;
			int queTypCon = 1;// this is the queue type for the model
			if(c!=null && c.getCount()>0)
			{
				c.moveToFirst();
				Max_id = c.getInt(0);
			}
			if (c != null)
				c.close();
			Max_id++;
			cqDao.insertEntry(Max_id,  Integer.parseInt(rmGlobal.getSelectedModelId()), queTypCon,"MODEL_OBJECT_ENTITY");

			// The Model is stored as a serialized blob under the key "PARAM_MODEL" against the
			// same queue id.
			paramsDao.insertParamBlob(Max_id,  "PARAM_MODEL", RMGlobalState.serialize(model));
		}
		catch(Exception ex)
		{
			// Any failure is only logged; if the entry insert succeeded before the failure, it
			// stays without its blob.
			ex.printStackTrace();
		}
	}

	public ModelVolumeGenerateService() {
		// IntentService uses this name for its worker thread.
		super("ModelVolumeGenerateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Log.d(TAG, "ModelVolumeGenerateService started");
		float[] volumeList;
		float[] widthList;

		if (intent == null)
			return;

		try {
			// A missing extra gives -1, and any id of 0 or less stops before native code runs.
			modelId = intent.getIntExtra("MODEL_ID", -1);
			isLipAdded = intent.getBooleanExtra("LIP",false);

			if (modelId <= 0)
				return;
			
			RMGlobalState rmGlobal = RMGlobalState.getInstance();
			
			// The app's private files directory is passed to the native code as the location of
			// the model files.
			String modelsPath=rmGlobal.getApplicationContext().getFilesDir().getAbsolutePath();
			
			// The two getters take no arguments, so what they return depends on whatever init last
			// received; init runs first on each intent.
			init (modelId,isLipAdded,modelsPath);
			volumeList = getVolumeList();
			widthList = getWidthList();
			// This Code is there for Checking the Log Values
			String Check = "";
			String width_Check = "";
			// Builds a string such as ",1.0,2.5" from {1.0, 2.5}, logged at error level for
			// inspection only; a null array throws and is caught below.
			for (float t : volumeList) {
				Check += "," + t;
			}
			Log.e("Service Check", Check);
			for (float f : widthList) {
				width_Check += "," + f;
			}
			Log.e("Service Check", width_Check);
            // Uses the modelId field set above to find the row to update.
            processVolumesWidths(volumeList, widthList);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

 /**
  * Implemented in volumeCal-lib, which the static block loads.
  */
 protected native void init(int model_id, boolean isLipAdded, String modelAbsolutePath);
	protected native float[] getVolumeList();
    protected native float[] getWidthList();


}
