/*
 * Records the current model and its files in the local client queue. startUpload reads the highest
 * queue id and stores the mode and paint count in static fields. buildModelInfo then saves a
 * metadata-only model with entity code 1, and uploadFiles starts one FileUploadThread per file.
 * Each thread reads its file's bytes, wraps them in a Model and passes it to saveModel with code
 * 2. saveModel is the one synchronized point that numbers queue rows and fills the ModelFiles slot
 * whose name matches. All state here is static, shared between calls and threads.
 */
package com.sylanex.android.pottery.util;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.belvenor.sylanex.common.bo.Model;
import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.RMGlobalState;
import com.sylanex.android.pottery.database.ClientQueueDao;
import com.sylanex.android.pottery.database.QueParamsDao;
import com.sylanex.android.pottery.pojo.ModelFiles;
import com.sylanex.wheel.RMRenderer;

import java.io.File;
import java.util.Date;

public class ModelUploader {

	private static RMGlobalState globalState = RMGlobalState.getInstance();
	/**
	 * File names built by uploadFiles and compared in saveModel to pick the slot a saved model
	 * fills. They keep their values from one upload to the next.
	 */
	static String objFileName,mtlFileName;
	static String txtPngFileName,pngFileName,crvFileName,txtFileName;
	private static int modelId;
	private static ModelFiles modelFiles;
	private static String modelName;
	private static ClientQueueDao dbHelper;
	private static QueParamsDao paramDbHelper;
	/**
	 * Last queue id used. startUpload seeds it from the table, and saveModel raises it by one for
	 * each model it stores.
	 */
	private static int queueId;
	/**
	 * Read by every FileUploadThread when it runs, not copied into it.
	 */
	private static boolean isThreeD;
	private static int modelCount;

	/**
	 * count is used only in 3D mode, as the number of paint files, numbered 1 to count.
	 * buildModelInfo runs synchronously before uploadFiles, so the metadata entry takes the first
	 * new id before any thread can reach saveModel.
	 */
	public static void startUpload(boolean isThreeD,int count){
		dbHelper = new ClientQueueDao(globalState.getDatabase());
		paramDbHelper = new QueParamsDao(globalState.getDatabase());
		Cursor c = dbHelper.getMaxId();
		// An empty table leaves queueId at its previous static value. That value is 0 only on the
		// first use of this class.
		if(c != null && c.getCount()>0){
			c.moveToFirst();
			queueId = c.getInt(0);
		}
		if(c != null){
			c.close();
		}

		ModelUploader.isThreeD = isThreeD;
		ModelUploader.modelCount = count;
		buildModelInfo();
		uploadFiles();

	}

	/**
	 * Each name is assigned before its thread starts, so saveModel on that thread can match it.
	 * Vase mode uploads the crv, obj and texture png files, and 3D mode uploads count paint files.
	 * Both modes then upload the mtl and png files. The threads run concurrently, so their queue
	 * ids follow the order in which they reach saveModel, not the order in which they start.
	 */
	static void uploadFiles(){
		modelId = globalState.getDisplayMode();
		File crvFile,objFile,txtPngFile;
		if(!isThreeD){
			crvFileName = PotteryUtil.buildModelFileName(modelId, 3);
			objFileName = PotteryUtil.buildModelFileName(modelId, 1);
			txtPngFileName = PotteryUtil.buildModelFileName(modelId, 5);
			crvFile = new File(globalState.getApplicationContext().getFilesDir(),crvFileName);
			objFile = new File(globalState.getApplicationContext().getFilesDir(),objFileName);
			txtPngFile = new File(globalState.getApplicationContext().getFilesDir(),txtPngFileName);
			FileUploadThread crvUpload = new FileUploadThread(crvFile, crvFileName,modelId);
			FileUploadThread txtPngUpload = new FileUploadThread(txtPngFile, txtPngFileName,modelId);
			FileUploadThread objUpload = new FileUploadThread(objFile, objFileName,modelId);
			crvUpload.start();
			txtPngUpload.start();
			objUpload.start();
		} else{
			for(int i=1;i<=modelCount;i++){
				// Reassigned for each paint file, so after the loop only the last name still
				// matches exactly. In 3D mode, saveModel's prefix check is what can still accept
				// the earlier names.
				txtPngFileName = PotteryUtil.buildPaintFileName(modelId, 10, i);
				File paintFile = new File(globalState.getApplicationContext().getFilesDir(),txtPngFileName);
				FileUploadThread paintUpload = new FileUploadThread(paintFile, txtPngFileName,modelId);
				paintUpload.start();
			}
		}
		
		pngFileName = PotteryUtil.buildModelFileName(modelId, 4);
		mtlFileName= PotteryUtil.buildModelFileName(modelId, 2);
		File pngFile = new File(globalState.getApplicationContext().getFilesDir(),pngFileName);
		File mtlFile = new File(globalState.getApplicationContext().getFilesDir(),mtlFileName);
		FileUploadThread mtlUpload = new FileUploadThread(mtlFile, mtlFileName,modelId);
		FileUploadThread pngUpload = new FileUploadThread(pngFile, pngFileName,modelId);
		mtlUpload.start();
		pngUpload.start();
	}

	/**
	 * Builds the record for the whole upload and saves it with code 1 under the name Model_<id>,
	 * which saveModel compares against modelName.
	 */
	static void buildModelInfo(){
		modelId = globalState.getDisplayMode();
		Model model = new Model();		
		model.setUserId(Integer.parseInt(globalState.getSelectedModelId()));
		model.setModelId(modelId);
		modelName = "Model_"+modelId;
		model.setModelName(modelName);
		if(isThreeD){
			model.setModelType("3dpaint");
			model.setDescription("This is SylaNex 3D paint Model");
			model.setModelKeywords("Model_3D");
		} else{
			model.setModelType("vase");
			model.setDescription("This is SylaNex Vase Model");
			RMRenderer r = new RMRenderer();
			float vr = r.getVaseRotation();
			Log.d("VaseRotation", "Value" + r.getVaseRotation());
			// A rotation of exactly 0 becomes 0.1, and any other value is kept. For example, 0
			// gives 0.1 and 45 stays 45.
			if(vr == 0){
				vr = (float) (vr+0.1);
			}
			model.setRotationAngle(vr);
			// In vase mode, keywords are set only while the network is available. Selected index 3
			// sets them below in either mode, replacing "Model_3D".
			if(globalState.isNetworkAvailable()){
				model.setModelKeywords(globalState.getKeywords());
			}
		}
		model.setModelCategoryId(1);
		model.setRevision(RMGlobalState.lastSearchTerm);
		SharedPreferences preferences = PotteryUtil.getPreferences();
		String token = preferences.getString("push_notification_token", null);
		// add the push token if one is stored
		if(org.apache.commons.lang3.StringUtils.isNotBlank(token)){
			model.setToken(token);
		}
		model.setPlatform("google");
		model.setPaint1(RMGlobalState.currentScreen);
		// One timestamp serves as both the creation date and the update date.
		String dateString = RMUtility.writeRMTime(new Date());
		
		model.setCreateDate(dateString);
		model.setUpdateDate(dateString);
		if(globalState.getSelectedIndex() == 3){
			model.setModelKeywords(globalState.getKeywords());
		}
		saveModel(model,1);					
	}

	/**
	 * Synchronized because upload threads call it concurrently. Without the lock, two threads
	 * could read the same queueId and insert rows with equal ids. Names are checked in order and
	 * the first match wins. A name matching none of them is not queued at all. The row's user id
	 * is always parsed from the selected model id, not taken from m.
	 */
	public static synchronized void saveModel(Model m,int queueEntity){
		try{

			// Any name still empty is derived from this model's id, so that kind of file can still
			// be matched below.
			if(org.apache.commons.lang3.StringUtils.isEmpty(modelName)){
				modelName = "Model_"+m.getModelId();
			}			
			if(org.apache.commons.lang3.StringUtils.isEmpty(mtlFileName)){
				mtlFileName = PotteryUtil.buildModelFileName(m.getModelId(), 2);
			}			
			if(org.apache.commons.lang3.StringUtils.isEmpty(txtFileName)){
				txtFileName = PotteryUtil.buildModelFileName(m.getModelId(), 5);
			}
			Log.d("putFileToTemp", "mtl file name : "+mtlFileName+"  txtFileName : "+txtFileName);
			modelFiles = globalState.getModelFiles();
			String fname = m.getModelName();
			// A model without a name throws here. Like any failure in this try, it is only
			// printed, and an id already incremented stays used.
			if(fname.equalsIgnoreCase(objFileName)){
				queueId+=1;
				dbHelper.insertEntry(queueId, Integer.parseInt(globalState.getSelectedModelId()), queueEntity, "MODEL_OBJECT_ENTITY");
				paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(m));
				modelFiles.setObjFile(m);
			}else if(fname.equalsIgnoreCase(mtlFileName)){
				queueId+=1;
				dbHelper.insertEntry(queueId,Integer.parseInt(globalState.getSelectedModelId()), queueEntity, "MODEL_OBJECT_ENTITY");
				paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(m));
				modelFiles.setMtlFile(m);
			}else if(fname.equalsIgnoreCase(txtFileName)){
				queueId+=1;
				dbHelper.insertEntry(queueId, Integer.parseInt(globalState.getSelectedModelId()), queueEntity, "MODEL_OBJECT_ENTITY");
				paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(m));
				modelFiles.setTxtPngFile(m);
			}else if(fname.equalsIgnoreCase(crvFileName)){
				queueId+=1;
				dbHelper.insertEntry(queueId, Integer.parseInt(globalState.getSelectedModelId()), queueEntity, "MODEL_OBJECT_ENTITY");
				paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(m));
				modelFiles.setCrvFile(m);
			}else if(fname.equalsIgnoreCase(modelName)){
				queueId+=1;
				dbHelper.insertEntry(queueId, Integer.parseInt(globalState.getSelectedModelId()), queueEntity, "MODEL_OBJECT_ENTITY");
				paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(m));
				modelFiles.setModelObjectFile(m);
			}else if(fname.equalsIgnoreCase(pngFileName)){
				queueId+=1;
				dbHelper.insertEntry(queueId, Integer.parseInt(globalState.getSelectedModelId()), queueEntity, "MODEL_OBJECT_ENTITY");
				paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(m));
				modelFiles.setPngFile(m);
			} else if(fname.equalsIgnoreCase(txtPngFileName) || (isThreeD && fname.startsWith(modelName + "_txt_"))){
				queueId+=1;
				dbHelper.insertEntry(queueId, Integer.parseInt(globalState.getSelectedModelId()), queueEntity, "MODEL_OBJECT_ENTITY");
				paramDbHelper.insertParamBlob(queueId,"PARAM_MODEL",RMGlobalState.serialize(m));
				modelFiles.setTxtPngFile(m);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static class FileUploadThread extends Thread{

		File file;
		String fileName;
		int modelId;

		public FileUploadThread(File file,String fileName,int modelId) {
			this.file = file;
			this.fileName = fileName;
			this.modelId = modelId;
		}

		@Override
		public void run() {
			super.run();
			// readFileBytes decides what a missing or unreadable file yields. The model is saved
			// with whatever bytes it returns.
			byte[] bytes = PotteryUtil.readFileBytes(file);
			Model model = new Model();
			model.setModelImage(bytes);	
			Log.d("FNAME", "file name : "+fileName+"\tfname : "+fileName);
			model.setModelName(fileName);
			model.setModelId(modelId);
			if(!isThreeD){
				RMRenderer r = new RMRenderer();
				float vr = r.getVaseRotation();
				Log.d("VaseRotation", "Value" + r.getVaseRotation());	
				// Same rule as in buildModelInfo: a rotation of 0 becomes 0.1.
				if(vr == 0){
					vr = (float) (vr+0.1);
				}
				model.setRotationAngle(vr);
			}
			SharedPreferences preferences = PotteryUtil.getPreferences();
			String token = preferences.getString("push_notification_token", null);
			// add the push token if one is stored
			if(org.apache.commons.lang3.StringUtils.isNotBlank(token)){
				model.setToken(token);
			}
			model.setPlatform("google");
			model.setUserId(Integer.parseInt(globalState.getSelectedModelId()));
			// Queued with entity code 2, unlike the code 1 used by buildModelInfo for the metadata
			// record.
			saveModel(model, 2);
		}

	}

}
