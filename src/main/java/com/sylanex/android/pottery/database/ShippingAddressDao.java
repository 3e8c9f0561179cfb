package com.sylanex.android.pottery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylanex.android.pottery.RMGlobalState;

/**
 * Address status is one of 'default', 'active' or 'deleted'. An address still referenced by a
 * production is soft-deleted, so the production can keep reading it.
 */
public class ShippingAddressDao {

	private SQLiteDatabase db = null;
	public ShippingAddressDao(SQLiteDatabase db){
		this.db = db;
		RMGlobalState.getInstance();
	}


	/**
	 * Sets all other addresses to active, unless they were deleted.
	 *
	 * @param addressId The address id that should now be default.
	 */
	public void setOtherAddressesActive(int addressId) {
		ContentValues values = new ContentValues();
		values.put("status", "active");
		String whereClause = "status NOT LIKE 'deleted' AND address_id!=" + addressId;

		String tableName = "SHIPPING_ADDRESS";
		int res = db.update(tableName, values, whereClause, null);
		Log.d("Change Default", "Records updates are : " + res);
	}

	/**
	 * Hard-deletes every address, including soft-deleted ones and those still referenced by
	 * productions.
	 */
	public void deleteAllAddresses() {
		db.delete("SHIPPING_ADDRESS", null, null);
		Log.d("RM_MODEL_TABLE", "all models deleted from RM_MODEL ");
	}

	/**
	 * Returns the affected row count for either path. The count is 0 when the id does not exist.
	 */
	public int deleteAddress(int addressId) {

		int rowsDeleted = 0;

		String whereProdClause = "address_id=" + addressId;
		String updateStatusClause = "address_id=" + addressId;
		String[] addrColumn = {"address_id"};

		Cursor cursor = db.query("RM_PRODUCTION_MASTER", addrColumn, whereProdClause, null, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			ContentValues cv = new ContentValues();
			cv.put("status", "deleted");
			// Do a soft delete - update the status of the address.
			rowsDeleted = db.update("SHIPPING_ADDRESS", cv, updateStatusClause, null);
			Log.d("ShippingAddressAdapter", "deleteShippingAddress: updated address id"+ addressId);

		} else {
			// Do a hard delete.
			rowsDeleted = db.delete("SHIPPING_ADDRESS", updateStatusClause, null);
		}

		if (cursor != null) {
			cursor.close();
		}

		return rowsDeleted;

	}

	/**
	 * Returns the address whatever its status, including 'deleted'.
	 */
	public Cursor getAddress(int addressId) {
		Cursor cursor = db.rawQuery("SELECT * FROM SHIPPING_ADDRESS  WHERE  address_id= " + addressId, null);
		return cursor;
	}

	/**
	 * Returns the active addresses in the shipping address table
	 * @return
	 */
	public Cursor getActiveAddresses() {
		// Null only if the query throws.
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM SHIPPING_ADDRESS  WHERE status = 'active'", null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the default shipping address from the shipping address table
	 * @return
	 */
	public Cursor getDefaultAddress() {
		// Nothing here keeps 'default' unique, so several rows can come back.
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM SHIPPING_ADDRESS  WHERE status = 'default'", null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the row id, or -1 on failure, whether db.insert fails or an exception is caught.
	 */
	public  synchronized long insertAddress(int uid, int addressId, String fullName, String address1, String address2, String address3, String city,
											String state, String country, String zip, String phone, String status, String createDate, String modifiedDate) {
		long addressRowId = -1;
		try {

			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("address_id", addressId);
			values.put("full_name", fullName);
			values.put("address1", address1);
			values.put("address2", address2);
			values.put("address3", address3);
			values.put("city", city);
			values.put("state", state);
			values.put("country", country);
			values.put("zip", zip);
			values.put("phone", phone);

			// Values for status: default and active.
			values.put("status", status);
			values.put("create_date", createDate);
			values.put("modified_date", modifiedDate);
			addressRowId = db.insert("SHIPPING_ADDRESS", null, values);

			db.yieldIfContendedSafely();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return addressRowId;
	}

	/**
	 * Determines whether or not the address with the specified address id is in use -i.e. it is the shipping address
	 * of a production.
	 *
	 * @param addressId
	 * @return boolean inUse True if the address is in use, false otherwise.  If an error occurs - return true - as we
	 * must not allow the update /  deletion of the address.
	 */
	public boolean isAddressInUse(int addressId) {

		try {
			String queryClause = "address_id=" + addressId;
			String[] addrColumn = {"address_id"};
			Cursor cursor = db.query("RM_PRODUCTION_MASTER", addrColumn, queryClause, null, null, null, null);

			try {
				if (cursor != null && cursor.getCount() > 0) {
					return true;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			return true;
		}
		return false;
	}


	/**
	 * Returns -1 on an exception and 0 when no row has the id. Status may be set to 'deleted' here
	 * without the in-use check.
	 */
	public int updateAddress(int addressId, String fullName, String address1, String address2, String address3, String city,
							 String state, String country, String zip, String phone, String status) {

		int numAffectedRows = -1;

		try {

			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("full_name", fullName);
			values.put("address1", address1);
			values.put("address2", address2);
			values.put("address3", address3);
			values.put("city", city);
			values.put("state", state);
			values.put("country", country);
			values.put("zip", zip);
			values.put("phone", phone);


			// Values for status: default, active, deleted
			values.put("status", status);

			String whereClause = "address_id = " + addressId;
			numAffectedRows = db.update("SHIPPING_ADDRESS", values, whereClause, null);

			db.yieldIfContendedSafely();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return numAffectedRows;
	}

}
