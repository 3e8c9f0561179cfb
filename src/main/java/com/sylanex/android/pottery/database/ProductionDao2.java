/*
 * Reads and writes RM_PRODUCTION_MASTER, joining RM_PRODUCTION_STATUS, RM_PRODUCTION_BUILD_STATUS,
 * RM_BID_REQUEST, RM_BID_OFFERS, RM_VENDOR_INFO and RM_MODEL. With these joins it reports each
 * production's status history, latest state, details and summaries. Status code 11 splits the
 * data: a production with any status row at 11 or above goes into the summaries, and one without
 * goes into the open and active queries. Most read methods return open cursors that the caller
 * must close. Each write method is synchronized on the instance, so calls are serialised only
 * among callers that share one object.
 */
package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belvenor.sylanex.common.bo.Production;
import com.belvenor.sylanex.common.util.RMUtility;
import com.sylanex.android.pottery.util.PotteryUtil;

/**
 * Provides access to RM_PRODUCTION_MASTER table
 */
public class ProductionDao2 {


	private SQLiteDatabase db = null;
	public ProductionDao2(SQLiteDatabase db) {
		this.db = db;
	}

	public void deleteAll() {
		// Removes every production row without any condition.
		db.delete("RM_PRODUCTION_MASTER", null, null);
		Log.d("RM_MODEL_TABLE", "all models deleted from RM_MODEL ");
	}

	public Cursor getAll() {
		return db.rawQuery("select * from RM_PRODUCTION_MASTER", null);
	}

	/**
	 * Returns the production's status rows, oldest first, each with its build status text and the
	 * production's vendor. A status row whose status_code matches no build_status_id is left out.
	 */
	public Cursor getStatusHistory(int productionId) {
		String query1 = "SELECT   vi.vendor_name, vi.vendor_id,pbs.build_status ,ps.status_message, ps.sender_type, ps.create_date  "
				+ " FROM RM_VENDOR_INFO vi, RM_PRODUCTION_BUILD_STATUS pbs, RM_PRODUCTION_STATUS ps, RM_PRODUCTION_MASTER pm "
				+ " WHERE pbs.build_status_id=ps.status_code"
				+ " AND ps.production_id =" + productionId
				+ "  AND pm.vendor_id = vi.vendor_id "
				+ " AND  pm.production_id =" + productionId
				+ " ORDER BY ps.create_date";

		Cursor cursor = db.rawQuery(query1, null);
		return cursor;
	}


	/**
	 * Returns the productions of the given model joined with their most recent status.
	 */
	public Cursor getLatestStatusByModel(int modelId) {
		// The subquery takes the latest create_date of each production of the model.
		// Only status rows carrying exactly that date come back, and ties return several rows.
		String statusQuery2 = "SELECT * FROM " + " RM_PRODUCTION_MASTER pm"
				+ ", RM_PRODUCTION_STATUS ps WHERE "
				+ " pm.model_id =" + modelId
				+ " AND pm.production_id = ps.production_id "
				+ " AND ps.create_date = ( "
				+   "SELECT MAX(ps2.create_date) "
				+   "FROM RM_PRODUCTION_STATUS ps2 "
				+   "WHERE ps2.production_id = pm.production_id "
				+ " )";

		// The caller closes this cursor.
		Cursor cursor = db.rawQuery(statusQuery2, null);
		return cursor;
	}





	/**
	 * Returns the model ids of productions that have no status code of 11 or above.
	 */
	public Cursor getOpenModelIds(){
		// A production with status codes 3 and 5 gives one row, because GROUP BY collapses its
		// status rows. A production with codes 3 and 11 is dropped by the NOT IN subquery. A model
		// with two open productions appears twice, newest production first.
		String q = "SELECT RM_MODEL.model_id FROM " +
				"RM_MODEL, RM_PRODUCTION_STATUS, RM_PRODUCTION_MASTER WHERE " +
				"RM_MODEL.model_id = RM_PRODUCTION_MASTER.model_id " +
				"AND RM_PRODUCTION_MASTER.production_id = RM_PRODUCTION_STATUS.production_id " +
				"AND RM_PRODUCTION_STATUS.status_code  <11 " +

				"AND RM_PRODUCTION_STATUS.production_id " +
				"not in (select production_id from rm_production_status where status_code >= 11) " +

				"GROUP BY RM_PRODUCTION_MASTER.production_id ORDER BY RM_PRODUCTION_MASTER.production_id DESC";

		Cursor cursor = db.rawQuery(q, null);
		return cursor;
	}



	/**
	 * The offer is joined by bid_id alone, so a bid with several offers gives one row per offer.
	 * The method returns null if rawQuery throws.
	 */
	public Cursor getDetails(int productionId) {
		try {
			String statusQuery = "SELECT "
					+ " pm.model_id, pm.vendor_id, pm.acceptance_date, pm.address_id, pm.finishing_type, pm.bid_id, "
					+ " br.bid_type, bo.offered_cost, br.size,br.material, br.create_date, "
					+ " vi.vendor_name,vi.vendor_website, vi.vendor_picture "
					+ " FROM RM_PRODUCTION_MASTER pm, "
					+ " RM_BID_REQUEST br,"
					+ " RM_VENDOR_INFO vi, "
					+ " RM_BID_OFFERS bo "
					+ " WHERE pm.production_id =" + productionId
					+ " AND pm.bid_id=br.bid_id "
					+ " AND pm.bid_id=bo.bid_id "
					+ " AND pm.vendor_id =vi.vendor_id ";

			Cursor cursor = db.rawQuery(statusQuery, null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}



	/**
	 * Returns the productions that have no status code of 11 or above.
	 */
	public Cursor getActiveProductions(){
		// A production with no status rows is dropped by the join with ps. GROUP BY leaves one row
		// per production, newest production id first.
		String statusQuery =
				"SELECT "
						+ " pm.production_id, pm.acceptance_date,  ps.status_code, "
						+ "br.bid_type, pm.finishing_type "

						+ "FROM RM_PRODUCTION_STATUS ps,"
						+ "RM_BID_REQUEST  br, "
						+ "RM_PRODUCTION_MASTER pm "

						+ "WHERE ps.production_id NOT IN (SELECT production_id FROM rm_production_status WHERE status_code >= 11) "
						+ "AND pm.bid_id = br.bid_id "
						+ "AND  pm.production_id=ps.production_id "
						+ "GROUP BY  pm.production_id "
						+ "ORDER BY pm.production_id DESC";

		Cursor cursor = db.rawQuery(statusQuery, null);
		return cursor;
	}



	/**
	 * The order history: one row per production that has a status code of 11 or above, newest
	 * first, with its bid request and the accepted vendor's offer.
	 */
	public Cursor getProductionSummaries() {
		// Matching vendor_id as well as bid_id keeps only the producing vendor's offer. Because
		// the filter uses IN, a production with several statuses at 11 or above still appears only
		// once.
		return db.rawQuery("SELECT pm.production_id, pm.model_id, br.bid_type, pm.finishing_type, br.size,"
				+ " bo.offered_cost, pm.ship_date FROM RM_PRODUCTION_MASTER pm, RM_BID_REQUEST br, RM_BID_OFFERS bo"
				+ " WHERE pm.production_id IN (SELECT production_id FROM RM_PRODUCTION_STATUS WHERE status_code >= 11)"
				+ " AND pm.bid_id = br.bid_id AND pm.bid_id = bo.bid_id AND pm.vendor_id = bo.vendor_id"
				+ " ORDER BY pm.production_id DESC", null);
	}

	/**
	 * Picks the newest status row that has a matching build status entry. Status rows whose code
	 * has none are skipped, so an older row can supply the text. The cursor is empty if the
	 * production has no status rows.
	 */
	public Cursor getLatestBuildStatus(int productionId) {
		Cursor c = db.rawQuery("SELECT RM_PRODUCTION_BUILD_STATUS.build_status FROM RM_PRODUCTION_BUILD_STATUS,RM_PRODUCTION_STATUS "
				+ "WHERE RM_PRODUCTION_BUILD_STATUS.build_status_id=RM_PRODUCTION_STATUS.status_code AND RM_PRODUCTION_STATUS.production_id = "+ productionId
				+ " ORDER BY RM_PRODUCTION_STATUS.create_date DESC LIMIT 1"
				, null);
		return c;
	}

	/**
	 * Retrieves the status code of the given production's newest status (SQLite takes the bare
	 * columns from the row that holds the MAX) while it has no status code of 11 or above.
	 *
	 * @return statusCode, or -1 if none was found
	 */
	public int getLatestStatusCode(int productionId){
		String statusQuery =
				"SELECT "
						+ " pm.production_id, pm.acceptance_date,  ps.status_code, br.bid_type, MAX(ps.create_date)"

						+ " FROM RM_PRODUCTION_STATUS  ps,"
						+ " RM_BID_REQUEST  br, "
						+ " RM_PRODUCTION_MASTER   pm "

						+ " WHERE pm.production_id =" + productionId

						+ " AND  ps.production_id "
						+ "NOT IN (SELECT production_id FROM rm_production_status WHERE status_code >= 11) "

						+ " AND pm.model_id IN ( SELECT br.model_id WHERE br.status = 'Accepted') "
						+ " AND  pm.production_id=ps.production_id "
						+ " GROUP BY  pm.production_id";

		Cursor cursor = db.rawQuery(statusQuery, null);

		// Stays -1 when the production is missing, has reached status 11 or above, or has no
		// accepted bid request for its model.
		int statusCode = -1;
		if(cursor != null && cursor.getCount() > 0) {
			// GROUP BY on one production_id gives at most one row, so the loop reads that row's
			// status_code once.
			while (cursor.moveToNext()){
				statusCode = cursor.getInt(cursor.getColumnIndex("status_code"));
			}
		}
		PotteryUtil.closeCursor(cursor);
		return statusCode;
	}

	/**
	 * The master table is joined with no condition, so each status row repeats once per master
	 * row. ORDER BY with LIMIT 1 still returns one message, the newest. If RM_PRODUCTION_MASTER is
	 * empty, no row comes back.
	 */
	public Cursor getLatestStatusMessage(int production_id){
		return db.rawQuery("SELECT RM_PRODUCTION_STATUS.status_message "
				+ "FROM RM_PRODUCTION_STATUS, RM_PRODUCTION_MASTER "
				+ "WHERE RM_PRODUCTION_STATUS.production_id="+production_id
				+ " ORDER BY RM_PRODUCTION_STATUS.create_date DESC LIMIT 1" ,
				null);
	}

	/**
	 * Does nothing when the production_id already exists. Because of synchronized, the existence
	 * check and the insert cannot interleave with another call on this instance.
	 */
	public  synchronized void insertProduction(int productionId, int uid, int vendor_id, int modelId,
											   String bidDate, String acceptanceDate, String shippingDate, String ratingDate,
											   float rating, int addressId ,  String finishingType, int bidId) {

		//Closable Cursor
		Cursor cursor = null;
		try {

			Log.d("ProductionTable", "insertValues: finishingType" + finishingType);

			cursor = db.rawQuery("SELECT * FROM RM_PRODUCTION_MASTER WHERE production_id=" + productionId, null);
			if(cursor!= null && cursor.getCount() > 0){
				// don't insert if the production already exists
				PotteryUtil.closeCursor(cursor);
			} else {
				ContentValues values = new ContentValues();
				values.put("production_id", productionId);
				values.put("uid", uid);
				values.put("vendor_id", vendor_id);
				values.put("bid_date", bidDate);
				values.put("acceptance_date", acceptanceDate);
				values.put("ship_date", shippingDate);
				values.put("rating_date", ratingDate);
				values.put("rating", rating);
				values.put("model_id", modelId);

				values.put("address_id", addressId);

				values.put("finishing_type", finishingType);
				values.put("bid_id", bidId);


				// The insert result is ignored, so a failure goes unnoticed apart from any
				// exception the catch logs.
				db.insert("RM_PRODUCTION_MASTER", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PotteryUtil.closeCursor(cursor);
		}
	}

	/**
	 * Updates a production in the local DB.
	 *
	 * @param production
	 */
	public synchronized void updateProduction(Production production) {

		// A null production is ignored and nothing is written.
		if(production == null){
			return;
		}

		try {
			int bidId = production.getBidId();
			String shippingDate = production.getShippingDate();
			String ratingDate = production.getRatingDate();
			int modelId = production.getModelId();
			String bidDate = production.getBidDate();
			int vendorId = production.getVendorId();
			String acceptanceDate = production.getAcceptanceDate();
			int productionId = production.getProductionId();
			int userId = production.getUserId();
			float rating = production.getRating();

			// Each date passes through RMUtility.readRMTime and toString before it is stored. If
			// readRMTime returns null, toString throws, the catch takes over, and no row is
			// updated.
			String shippingDateString = RMUtility.readRMTime(shippingDate).toString();
			String ratingDateString = RMUtility.readRMTime(ratingDate).toString();
			String bidDateString = RMUtility.readRMTime(bidDate).toString();
			String acceptanceDateString = RMUtility.readRMTime(acceptanceDate).toString();

			int addressId = production.getAddressId();


			String finishingType = production.getFinishingType();

			ContentValues values = new ContentValues();
			values.put("production_id", productionId );
			values.put("uid", userId);
			values.put("vendor_id", vendorId);
			values.put("bid_date", bidDateString);
			values.put("acceptance_date", acceptanceDateString);
			values.put("ship_date", shippingDateString);
			values.put("rating_date", ratingDateString);
			values.put("rating", rating);
			values.put("model_id", modelId);
			values.put("address_id", addressId);
			values.put("finishing_type", finishingType);
			values.put("bid_id", bidId);

			// This method only updates. When the production_id is absent, 0 rows change and only
			// the log line records it.
			int updatedRows = db.update("RM_PRODUCTION_MASTER", values, "production_id="+productionId, null);

			if (updatedRows > 0) {
				Log.d("ProductionMaster", " updated productionId : " + productionId
						+ " with bid id: " + bidId);
			} else {
				Log.d("ProductionMaster", " Production id NOT UPDATED: " + productionId
						+ " with bid id: " + bidId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Updates the rating of a production.
	 */
	public synchronized void updateRating(int productionId, double rating, String ratingDate){
		ContentValues values = new ContentValues();
		values.put("rating", rating);
		values.put("rating_date", ratingDate);
		// Updates the rating of every row with this production_id. If no row matches, nothing
		// changes.
		db.update("RM_PRODUCTION_MASTER", values, "production_id = " + productionId, null);
	}



}
