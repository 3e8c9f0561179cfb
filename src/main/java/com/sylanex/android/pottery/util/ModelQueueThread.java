/*
 * Queues a prepared set of model files for later transfer. For each file it writes one row into
 * the client queue table and stores the serialized model in the parameter table. run opens both
 * DAOs and continues numbering from the table's highest id. It enqueues the main model object
 * first with entity code 1 and the png with code 2. Which other files follow, also with code 2,
 * depends on modelType.
 */
package com.sylanex.android.pottery.util;

import android.database.Cursor;
import android.util.Log;

import com.belvenor.sylanex.common.bo.Model;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.pojo.ModelFiles;

import java.io.IOException;
import java.util.List;

public class ModelQueueThread extends Thread{

	private final ModelFiles modelFiles;
	private final int modelType;
	int userId;
	RMGlobalState globalState;
	private int queueId;
	private ClientQueueDao dbHelper;
	private QueParamsDao paramDbHelper;

	public ModelQueueThread(ModelFiles modelFiles, int modelType) {
		super();
		this.modelType = modelType;
		this.modelFiles = modelFiles;
		globalState = RMGlobalState.getInstance();
		// Parsed once, on the thread that creates this object, so a non-numeric id throws from the
		// constructor rather than from run.
		userId = Integer.parseInt(globalState.getSelectedModelId());
	}
	
	/**
	 * Each call takes the next id. With a highest existing id of 10, the model object gets 11 and
	 * the png gets 12. For type 1 the obj, texture png, crv and mtl then get 13 to 16.
	 */
	private void enqueueModel(Model model, int insertCabbage) {
		try {
			queueId+=1;
			dbHelper.insertEntry(queueId, userId, insertCabbage, "MODEL_OBJECT_ENTITY");
			paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(model));
			String fileName = model.getModelName();
			int id = model.getModelId();
			float angle = model.getRotationAngle();
			Log.d("RayTracing", "File" + id+angle);
			byte modelImage[] = model.getModelImage();
			int imageSize = 0;
			if(modelImage != null){
				imageSize = modelImage.length;
			}
			Log.d("QueueModelThread", "QueueID : "+queueId+"  file Name: "+fileName+" file size :"+imageSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		super.run();
		if(modelFiles == null)
			return;
		
		Cursor c = null;
		
		try{
			dbHelper = new ClientQueueDao(globalState.getDatabase());
			paramDbHelper = new QueParamsDao(globalState.getDatabase());
			c = dbHelper.getMaxId();
			// With no rows, queueId stays 0, so the first entry gets id 1.
			if(c != null && c.getCount()>0){
				c.moveToFirst();
				queueId = c.getInt(0);
			}
			
			enqueueModel(modelFiles.getModelObjectFile(), 1);
			enqueueModel(modelFiles.getPngFile(), 2);
			// Type 3 gets everything type 1 gets plus the two handle files. Type 4 gets only its
			// texture list, and any other type gets only the first two entries.
			if(modelType == 1 || modelType == 3){
				enqueueModel(modelFiles.getObjFile(), 2);			
				enqueueModel(modelFiles.getTxtPngFile(), 2);
				enqueueModel(modelFiles.getCrvFile(), 2);
				enqueueModel(modelFiles.getMtlFile(), 2);
			}
			if(modelType == 3){
				enqueueModel(modelFiles.getHandleCrvFile(), 2);
				enqueueModel(modelFiles.getHandleTxtPng(), 2);	
			}
			if(modelType == 4){
				List<Model> texturePngList = modelFiles.getTexturePngList();
				if(texturePngList != null && texturePngList.size()>0){
					for (int i = 0; i < texturePngList.size(); i++) {
						Model texturePng = texturePngList.get(i);
						if(texturePng != null)
							enqueueModel(texturePng, 2);

					}
				}				
			}
		}catch (Exception e) {
			e.printStackTrace();
			Log.d("QueueModelThread", "IOException");
		}finally{
			if(c != null && !c.isClosed()){
				c.close();
			}
		}
	}

}
