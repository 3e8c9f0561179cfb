/*
 * Reads and writes rows of RM_3D_PAINT_PREVIEW_MODEL through a database handle the caller
 * supplies. It can look a model up by name or id, list every model, insert a model with its cost
 * and status, and mark a model purchased. getModelIdByName closes its own cursor, but the caller
 * must close the cursors returned by getModelById and getAllModels.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Interface to the RM_3D_PAINT_PREVIEW_MODEL table
 */
public class PaintPreviewModelDao {

	// Database fields
	private SQLiteDatabase db = null;

	/**
	 * Only stores the handle and never opens or closes it, so the caller decides how long the
	 * database stays open.
	 */
	public PaintPreviewModelDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * @param modelName
	 * @return the model id, or 0 if it could not be read
	 */
	public int  getModelIdByName(String modelName){
		Cursor cursor = null;
		// Starts at 0 so that 0 is returned both when no row matches and when the query fails.
		int modelId = 0;

		try {
			String selectQuery = "SELECT * FROM " + "RM_3D_PAINT_PREVIEW_MODEL "
					+ "WHERE model_name=?";

			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(modelName) });
			// With no matching row, moveToFirst returns false and the getInt below throws. The
			// catch handles that, and the method returns 0. With duplicate names, only the first
			// row's id is read.
			cursor.moveToFirst();

			modelId = cursor.getInt(cursor.getColumnIndex("model_id"));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return modelId;
	}

	/**
	 * Returns an open, unpositioned cursor that the caller must move and close. It returns null if
	 * rawQuery throws.
	 */
	public Cursor getModelById(int modelId) {
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM " + "RM_3D_PAINT_PREVIEW_MODEL "
					+ "WHERE model_id=" + modelId;

			cursor = db.rawQuery(selectQuery, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public Cursor getAllModels() {
		return db.rawQuery("SELECT * FROM RM_3D_PAINT_PREVIEW_MODEL", null);
	}

	/**
	 * Inserts a model in a transaction.
	 *
	 * @return the row id, or 0 if an error occurred
	 */
	public synchronized long insertModel(int modelId, String modelName, String fileName, int textureCount,
											int paintInfoCount, String createdDate,
											String widths, String volumes, int cost, String costType,
											String status) {
		// db.insert reports a failed insert as -1 without throwing, so that value can also come
		// back here.
		long modelRowId = 0;

		try {
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("model_id", modelId);
			values.put("model_name", modelName);
			values.put("file_name", fileName);
			values.put("texture_count", textureCount);
			values.put("create_date", createdDate);
			values.put("paint_info_count", paintInfoCount);
			values.put("widths", widths);
			values.put("volumes", volumes);

			values.put("three_d_pp_model_cost", cost);
			values.put("three_d_pp_model_coins_type", costType);
			values.put("three_d_pp_model_status", status);

			modelRowId= db.insert("RM_3D_PAINT_PREVIEW_MODEL", null, values);

			// If another thread is waiting for the database lock, this call may briefly end the
			// transaction and start a new one.
			db.yieldIfContendedSafely();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting to 0 here means an exception after the insert, such as one from the yield,
			// does not hand back a row id for a rolled-back transaction.
			modelRowId = 0;
		} finally {
			// Rolls the insert back unless setTransactionSuccessful was reached.
			db.endTransaction();
		}

		return modelRowId;
	}

	public void markPurchased(int modelId){
		ContentValues values = new ContentValues();
		values.put("three_d_pp_model_status", "Purchased");

		// Sets the status on every row with this model_id. If no row matches, nothing changes.
		db.update("RM_3D_PAINT_PREVIEW_MODEL", values, "model_id = " + modelId, null);
	}



}
