/*
 * Defines the sylanex.db file and its schema version for SQLiteOpenHelper, which calls onCreate
 * when the file is new and onUpgrade when the stored version is lower than DATABASE_VERSION.
 * onUpgrade takes the stored version and runs every later migration step in order, so the tables
 * built by onCreate and those reached by upgrading should match. Callers normally share one helper
 * through getInstance, and the table classes in this package get their SQLiteDatabase from it.
 */
package com.sylanex.android.pottery.schema;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Owns the sylanex.db schema. onCreate builds a fresh install directly, and onUpgrade must
 * bring any older install to the same tables and columns.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sylanex.db";
	/**
	 * Raising this makes the next open call onUpgrade with the stored number; with 11 here, an
	 * install at 10 runs only the version 10 step.
	 */
	private static final int DATABASE_VERSION = 11;
	/**
	 * Created on the first getInstance call; later calls return it whatever context they pass.
	 */
	private static DatabaseHelper instance;
	/**
	 * Column names of RM_NOTIFICATIONS, created below, for code that builds queries on that table.
	 */
	public static String columnId = "id";
	public static String columnMessage1 = "message1";
	public static String columnMessage2 = "message2";
	public static String columnActionType = "action_type";

	/**
	 * Calling this directly gives a helper separate from the one getInstance shares.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		Log.d("DBHelper", "on create executed");
		// uid is INTEGER PRIMARY KEY and so aliases the rowid, which is why
		// UserInfoTable.insertUserInfo returns the uid it stored.
		sqlitedatabase
				.execSQL("create table RM_USER_INFO(uid integer primary key ,username text,password text,fname text,mname text,lname text,nickname text,email text,phone text,city text,state text,country text,zip text,gender text,income text,age text,"
						+ "socailnetworktype text,sylanex_points integer,sylanex_points_silver integer,create_date text,update_date text,lastsync_date text,encrypt_key text,session_hash_key text,websocket_key text,device text, max_model_id integer)");

		sqlitedatabase.execSQL("create table RM_USER_SOCIAL_NETWORKS(uid integer,type text,userid text)");

		sqlitedatabase
				.execSQL("create table RM_POINTS_HISTORY(uid integer,create_date text,action text,points integer,amount text)");

		// A repeated (uid, model_id) pair is silently ignored, keeping the first row.
		sqlitedatabase
				.execSQL("create table RM_MODEL(uid integer ,model_id integer ,revision text,model_type text,model_name text,"
						+ "create_date DATETIME DEFAULT CURRENT_TIMESTAMP,update_date text,json_data text,thumbnail_model blob,threed_pdf_data_data blob,"
						+ "twod_pdf_data blob,height real,glaze1 text,glaze2 text,glaze3 text," +
						"paint1 text," +
						"paint2 text," +
						"paint3 text,description text,annotations text,model_keywords text,status text,model blob,model_price real,model_size real, model_file text,model_directory text, PRIMARY KEY(uid, model_id) ON CONFLICT IGNORE)");
		
		// One offer per vendor per bid; a second insert for the same pair keeps the first offer.
		sqlitedatabase
		.execSQL("create table RM_BID_OFFERS(uid integer,vendor_id integer,bid_id integer,project_name text,website_name text,message text,rating text,offered_cost real,"
						+ "offered_time real,make_type real,modified_date text,status text,create_date text, UNIQUE(bid_id, vendor_id) ON CONFLICT IGNORE)");
		
		// Inserting a bid_id that exists replaces the whole earlier request row.
		sqlitedatabase
		.execSQL("create table RM_BID_REQUEST(uid integer,bid_id integer,model_id integer,model_name text,material text,size real,max_time text,max_cost real,"
						+ "status text,create_date text,modified_date text,bid_type text, finishing_type TEXT,  UNIQUE(bid_id) ON CONFLICT REPLACE)");
		
		
		
		sqlitedatabase
				.execSQL("create table RM_USER_FEEDBACK(uid integer,feedback text,date text)");

		// SQLite's CURRENT_TIMESTAMP fills date in UTC when no value is given.
		sqlitedatabase.execSQL("create table RM_HISTORY(image_id integer,image_price real, image_name text, model_type text, rating real, "
				+ "date DATETIME DEFAULT CURRENT_TIMESTAMP)");

		// ON CONFLICT REPLACE on vendor_id is what lets VendorInfoTable.insertVendor overwrite a
		// stored vendor.
		sqlitedatabase
				.execSQL("create table RM_VENDOR_INFO( vendor_id integer ,vendor_name text,vendor_website text," +
						"address1 text,address2 text,address3 text,address4 text,bids_offered integer," +
						"bids_accepted integer,vendor_rating real,dollars_earned real,created_models integer,"
						+ " vendor_picture blob," +
						"genres text,materials text,vendor_description text, PRIMARY KEY(vendor_id) ON CONFLICT REPLACE)");
		
		// On a fresh install address_id, finishing_type and bid_id have no default, while upgraded
		// installs add them with DEFAULT 0 or ' Matte', so a row inserted without them reads NULL
		// here but the default there.
		sqlitedatabase
		.execSQL("create table RM_PRODUCTION_MASTER" +
				"(production_id integer primary key,"
						+ "uid integer,"
						+ "vendor_id integer,"
						+ "model_id integer,"
						+ "bid_date text,"
						+ "acceptance_date text,"
						+"ship_date text,"
						+"rating_date text,"
						+"rating real, " +
								" address_id integer, finishing_type TEXT, bid_id INTEGER)");
		

		// Two statuses with the same create_date and sender_type keep only the first, whatever
		// their production_id.
		sqlitedatabase
				.execSQL("create table RM_PRODUCTION_STATUS(production_id integer  ,sender_id integer,create_date text,"
						+ "status_code integer,status_message text, sender_type text, UNIQUE(create_date, sender_type) ON CONFLICT IGNORE)");

		sqlitedatabase.execSQL("create table RM_COMMUNITY_GALLERY_MODEL(uid integer,model_id integer,create_date text," +
				"update_date text,fetured_level text,really_likes integer,sell_really_points integer,sell_price real)");

		sqlitedatabase.execSQL("CREATE TABLE RM_MODEL_CATEGORY(model_category_id INTEGER PRIMARY KEY, " +
				"model_category_name TEXT, model_category_description TEXT, update_date TEXT) ");

		

		sqlitedatabase.execSQL("create table RM_CLIENT_QUE(rm_que_id integer primary key," +
				"rm_uid integer," +
				"action integer," +
				"entity text)");
		

		sqlitedatabase.execSQL("create table RM_QUE_PARAMS(rm_que_id integer," +
				"param_name text," +
				"param_value text)");
		

		sqlitedatabase.execSQL("create table QUE_CLAUSE_PARAMS(rm_que_id integer," +
				"param_name text," +
				"param_value text)");
		
		
		sqlitedatabase.execSQL("create table RM_PRODUCTION_BUILD_STATUS(build_status_id integer," +
				"build_status text)");
		
		// Same definition as the version 1 upgrade step; a repeated id is ignored.
		sqlitedatabase.execSQL("CREATE TABLE RM_NOTIFICATIONS (id INTEGER, rcvd_time DATETIME DEFAULT CURRENT_TIMESTAMP, " +
				"read_time DATETIME, status INTEGER, message1 VARCHAR(255), message2 VARCHAR(255), " +
				"message3 VARCHAR(255), reply1 VARCHAR(255), reply2 VARCHAR(255), reply_yn BOOL, " +
				"action_type INTEGER, reply_type INTEGER, PRIMARY KEY(id) ON CONFLICT IGNORE)");
		
		sqlitedatabase.execSQL("CREATE TABLE RM_BID_MESSAGE (userId INTEGER, bid_id INTEGER, vendor_id INTEGER, sender_type TEXT, message TEXT, " +
				"create_date TEXT, UNIQUE(create_date, sender_type) ON CONFLICT IGNORE)");
		
		sqlitedatabase.execSQL("CREATE TABLE RM_NOTIFICATION_FLAGS (uid INTEGER, bid_id INTEGER, vendor_id INTEGER, flag_type TEXT, " +
				"production_id INTEGER, create_date TEXT, param1 TEXT,param2 TEXT,param3 TEXT,param4 TEXT,param5 TEXT)");
		
		sqlitedatabase.execSQL("CREATE TABLE SHIPPING_ADDRESS(address_id INTEGER, uid INTEGER, full_name TEXT, " +
				"address1 TEXT, address2 TEXT, address3 TEXT, " +
				"city TEXT, state TEXT,country TEXT, zip TEXT,phone TEXT,status TEXT, " +
				"create_date TEXT, modified_date TEXT, " +
				"PRIMARY KEY(address_id) ON CONFLICT REPLACE)");
		
		// palette_field2 has no declared type, so SQLite stores its values with no type
		// conversion.
		sqlitedatabase.execSQL("create table RM_STORE("
				+ "palette_id integer,"
				+ "palette_type text,"
				+ "category text,"
				+ "codes text,"
				+ "palette_price real,"
				+ "palette_create_date text,"
				+ "palette_field1 text,"
				+ "palette_field2,"
				+ "purchased_date text,"
				+ "UNIQUE(palette_id) ON CONFLICT IGNORE)");
		
		sqlitedatabase.execSQL("CREATE TABLE RM_3D_PAINT_PREVIEW_MODEL (model_id INTEGER, model_name  TEXT, file_name TEXT, texture_count INTEGER,three_d_pp_model_cost INTEGER, three_d_pp_model_coins_type TEXT, widths  TEXT, volumes  TEXT, paint_info_count INTEGER,three_d_pp_model_status TEXT,create_date TEXT, PRIMARY KEY(model_id) ON CONFLICT REPLACE)");
		
		// Logs the text of the statement that follows.
		Log.d("DBHelper","onCreate:  RM_3D_PAINT_MODEL Table : CREATE TABLE RM_3D_PAINT_MODEL (model_id INTEGER, model_name  TEXT, file_name TEXT, texture_count INTEGER," +
				"three_d_pp_model_cost INTEGER, widths  TEXT, volumes  TEXT, paint_info_count INTEGER,three_d_pp_model_status TEXT,create_date TEXT, PRIMARY KEY(model_id) ON CONFLICT REPLACE)");
		
		sqlitedatabase.execSQL("CREATE TABLE RM_3D_PAINT_MODEL (model_id INTEGER, model_name  TEXT, file_name TEXT, texture_count INTEGER," +
				"three_d_pp_model_cost INTEGER, widths  TEXT, volumes  TEXT, paint_info_count INTEGER,three_d_pp_model_status TEXT,create_date TEXT, PRIMARY KEY(model_id) ON CONFLICT REPLACE)");
		
		// One cost row per material; inserting a material again replaces its costs.
		sqlitedatabase.execSQL("CREATE TABLE RM_BID_REQUEST_ESTIMATION_COSTS (material_type TEXT, matte_cubic_cost  REAL, gloss_cubic_cost REAL," +
				" matte_handling_cost REAL,gloss_handling_cost REAL,create_date TEXT, UNIQUE(material_type) ON CONFLICT REPLACE)");
		
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction, so a failing statement rolls back every
	 * step and the stored version stays as it was. From version 6, for example, the steps for 6,
	 * 7, 9 and 10 run and nothing else.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion,
						  int newVersion) {
		Log.d("DBHelper", "on upgrade");
		// Cases fall through so that every later migration step runs as well.
        switch (oldVersion) {

            // Installs at version 1 get the notifications table first, then every later step.
            case 1:
                sqlitedatabase.execSQL("CREATE TABLE RM_NOTIFICATIONS (id INTEGER, rcvd_time DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                        "read_time DATETIME, status INTEGER, message1 VARCHAR(255), message2 VARCHAR(255), " +
                        "message3 VARCHAR(255), reply1 VARCHAR(255), reply2 VARCHAR(255), reply_yn BOOL, " +
                        "action_type INTEGER, reply_type INTEGER, PRIMARY KEY(id) ON CONFLICT IGNORE)");

            case 2:
                Log.d("Database", "onUpdate executed");
                sqlitedatabase.execSQL("CREATE TABLE RM_BID_MESSAGE (userId INTEGER, bid_id INTEGER, vendor_id INTEGER, sender_type TEXT, message TEXT, " +
                        "create_date TEXT, UNIQUE(create_date, sender_type) ON CONFLICT IGNORE)");

            case 3:
                sqlitedatabase.execSQL("CREATE TABLE RM_NOTIFICATION_FLAGS (uid INTEGER, bid_id INTEGER, vendor_id INTEGER, flag_type TEXT, " +
                        "production_id INTEGER, create_date TEXT, param1 TEXT,param2 TEXT,param3 TEXT,param4 TEXT,param5 TEXT)");

            case 4:
			sqlitedatabase.execSQL("CREATE TABLE SHIPPING_ADDRESS(address_id INTEGER, uid INTEGER, full_name TEXT, " +
                        "address1 TEXT, address2 TEXT, address3 TEXT, " +
                        "city TEXT, state TEXT,country TEXT, zip TEXT,phone TEXT,status TEXT, " +
                        "create_date TEXT, modified_date TEXT, " +
                        "PRIMARY KEY(address_id) ON CONFLICT REPLACE)");
                Log.d("DBHelper","SHIPPING ADDRESS TABLE CREATED");
                // Existing production rows get address_id 0.
                sqlitedatabase.execSQL("ALTER TABLE RM_PRODUCTION_MASTER ADD COLUMN address_id  INTEGER DEFAULT 0");
                
            
            case 5:
            	Log.d("DBHelper","onUpgrade:  RM_3D_PAINT_MODEL Table : CREATE TABLE RM_3D_PAINT_MODEL (model_id INTEGER, model_name  TEXT, file_name TEXT, texture_count INTEGER," +
        				"three_d_pp_model_cost INTEGER, widths  TEXT, volumes  TEXT, paint_info_count INTEGER,three_d_pp_model_status TEXT,create_date TEXT, PRIMARY KEY(model_id) ON CONFLICT REPLACE)");
        		
        		sqlitedatabase.execSQL("CREATE TABLE RM_3D_PAINT_MODEL (model_id INTEGER, model_name  TEXT, file_name TEXT, texture_count INTEGER," +
        				"three_d_pp_model_cost INTEGER, widths  TEXT, volumes  TEXT, paint_info_count INTEGER,three_d_pp_model_status TEXT,create_date TEXT, PRIMARY KEY(model_id) ON CONFLICT REPLACE)");
        		
            
            case 6:
            	sqlitedatabase.execSQL("CREATE TABLE RM_BID_REQUEST_ESTIMATION_COSTS (material_type TEXT, matte_cubic_cost  REAL, gloss_cubic_cost REAL," +
        				" matte_handling_cost REAL,gloss_handling_cost REAL,create_date TEXT, UNIQUE(material_type) ON CONFLICT REPLACE)");
            	// Existing rows get the literal ' Matte' with its leading space, so code that
            	// compares finishing_type must match that exact string.
            	sqlitedatabase.execSQL("ALTER TABLE RM_PRODUCTION_MASTER ADD COLUMN finishing_type  TEXT DEFAULT ' Matte'");
            	sqlitedatabase.execSQL("ALTER TABLE RM_BID_REQUEST ADD COLUMN finishing_type  TEXT DEFAULT ' Matte'");
                Log.d("DBHelper","onUpgrade: New Columns Added");
                
            case 7:
            	sqlitedatabase.execSQL("ALTER TABLE RM_PRODUCTION_MASTER ADD COLUMN bid_id  INTEGER DEFAULT 0");
            	Log.d("DBHelper","onUpgrade: RM_PRODUCTION_MASTER table updated");
            // No statements for version 8; control passes straight to the version 9 step.
            case 8:

            case 9:
                sqlitedatabase.execSQL("create table RM_STORE("
                        + "palette_id integer,"
                        + "palette_type text,"
                        + "category text,"
                        + "codes text,"
                        + "palette_price real,"
                        + "palette_create_date text,"
                        + "palette_field1 text,"
                        + "palette_field2,"
                        + "purchased_date text,"
                        + "UNIQUE(palette_id) ON CONFLICT IGNORE)");

            case 10:    sqlitedatabase.execSQL("CREATE TABLE RM_3D_PAINT_PREVIEW_MODEL (model_id INTEGER, model_name  TEXT, file_name TEXT, texture_count INTEGER,three_d_pp_model_cost INTEGER, three_d_pp_model_coins_type TEXT, widths  TEXT, volumes  TEXT, paint_info_count INTEGER,three_d_pp_model_status TEXT,create_date TEXT, PRIMARY KEY(model_id) ON CONFLICT REPLACE)");
                Log.d("DBHelper","onCreate: 3d paint preview table created");
                // The last step; a new version needs its own case placed before this break.
                break;

            // Any other stored version runs no migration.
            default:
                break;


        }
	}
	
}
