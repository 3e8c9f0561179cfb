package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvenor.sylanex.common.bo.BidRequestEstimationCosts;

/**
 * Provides access to table RM_BID_REQUEST_ESTIMATION_COSTS: the print costs per material that
 * CloudSyncService fetches and the cost estimate of a 3D print reads.
 */
public class EstimationCostsDao {

	private SQLiteDatabase db;

	public EstimationCostsDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * material_type is unique with ON CONFLICT REPLACE, so newer costs replace a material's row.
	 */
	public void insertEstimationCosts(String materialType, float matteCubicCost, float glossCubicCost,
			float matteHandlingCost, float glossHandlingCost, String createDate) {
		ContentValues values = new ContentValues();
		values.put("material_type", materialType);
		values.put("matte_cubic_cost", matteCubicCost);
		values.put("gloss_cubic_cost", glossCubicCost);
		values.put("matte_handling_cost", matteHandlingCost);
		values.put("gloss_handling_cost", glossHandlingCost);
		values.put("create_date", createDate);
		db.insert("RM_BID_REQUEST_ESTIMATION_COSTS", null, values);
	}

	/**
	 * Returns null when no costs are stored for the material.
	 */
	public BidRequestEstimationCosts getEstimationCosts(String materialType) {
		Cursor cursor = db.query("RM_BID_REQUEST_ESTIMATION_COSTS", null, "material_type=?",
				new String[] { materialType }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			BidRequestEstimationCosts costs = new BidRequestEstimationCosts();
			costs.setMaterialType(materialType);
			costs.setMatteCubicCost(cursor.getFloat(cursor.getColumnIndex("matte_cubic_cost")));
			costs.setGlossCubicCost(cursor.getFloat(cursor.getColumnIndex("gloss_cubic_cost")));
			costs.setMatteHandlingCost(cursor.getFloat(cursor.getColumnIndex("matte_handling_cost")));
			costs.setGlossHandlingCost(cursor.getFloat(cursor.getColumnIndex("gloss_handling_cost")));
			costs.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
			return costs;
		} finally {
			cursor.close();
		}
	}
}
