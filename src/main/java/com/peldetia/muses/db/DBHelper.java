/*
 * Owns the one SQLiteOpenHelper instance and the public static SQLiteDatabase sDB that every table
 * helper subclass reads and writes. getHelper has to run with a Context before the first open(),
 * because open() builds the helper from the context that call stored. onCreate creates five tables
 * at version 1, and onUpgrade does nothing. closeDB closes and clears sDB, and the next open()
 * opens it again.
 */
package com.peldetia.muses.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "muses.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet. A schema
	 * change therefore reaches existing installs only through a higher version together with code
	 * in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DBHelper sInstance = null;
	/**
	 * This is set only by the first getHelper call; contexts passed later are ignored.
	 */
	private static Context sContext;
	/**
	 * Subclasses use this handle directly after open(). Null means no database could be opened.
	 */
	public static SQLiteDatabase sDB;

	protected DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public synchronized static DBHelper getHelper(Context ctx) {
		if (sInstance == null) {
			sContext = ctx;
			sInstance = new DBHelper(ctx);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table's column names here are repeated as string constants in its helper subclass,
		// so a rename must change both places.
		StringBuffer collection = new StringBuffer();
		collection.append("CREATE TABLE tab_collection (");
		collection.append("id integer PRIMARY KEY AUTOINCREMENT NOT NULL,");
		collection.append("userId integer NOT NULL,");
		collection.append("type integer NOT NULL,");
		collection.append("title text,");
		collection.append("headUrl text,");
		collection.append("collectionId integer NOT NULL,");
		collection.append("createTime text");
		collection.append(");");
		db.execSQL(collection.toString());
		
		StringBuffer complete = new StringBuffer();
		complete.append("CREATE TABLE tab_complete (");
		complete.append("id integer PRIMARY KEY AUTOINCREMENT NOT NULL,");
		complete.append("completeId integer NOT NULL,");
		complete.append("userId integer,");
		complete.append("orgName text,");
		complete.append("categoryId integer,");
		complete.append("categoryName text,");
		complete.append("createTime text");
		complete.append(");");
		db.execSQL(complete.toString());

		StringBuffer history = new StringBuffer();
		history.append("CREATE TABLE tab_history (");
		history.append("id integer PRIMARY KEY AUTOINCREMENT NOT NULL,");
		history.append("historyName text");
		history.append(");");
		db.execSQL(history.toString());

		StringBuffer message = new StringBuffer();
		message.append("CREATE TABLE tab_message (");
		message.append("id integer PRIMARY KEY AUTOINCREMENT NOT NULL,");
		message.append("userId integer NOT NULL,");
		message.append("content text NOT NULL,");
		message.append("messageId integer NOT NULL,");
		message.append("createTime text NOT NULL,");
		message.append("type integer NOT NULL,");
		message.append("nickName text,");
		message.append("headUrl text");
		message.append(");");
		db.execSQL(message.toString());
		
		StringBuffer schedule = new StringBuffer();
		schedule.append("CREATE TABLE tab_schedule (");
		schedule.append("id integer PRIMARY KEY AUTOINCREMENT NOT NULL,");
		schedule.append("deleted integer,");
		schedule.append("createTime text,");
		schedule.append("updateTime text,");
		schedule.append("contacts text,");
		schedule.append("date text,");
		schedule.append("distance text,");
		schedule.append("endTime text,");
		schedule.append("eventTitle text,");
		schedule.append("objects text,");
		schedule.append("placeLat text,");
		schedule.append("placeLng text,");
		schedule.append("refId integer,");
		schedule.append("startTime text,");
		schedule.append("status integer,");
		schedule.append("type integer,");
		schedule.append("userId integer,");
		schedule.append("scheduleId integer NOT NULL");
		schedule.append(");");
		db.execSQL(schedule.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The database is reopened only when sDB is null or closed. Any exception is printed and
	 * swallowed, leaving sDB unchanged, so callers test sDB for null instead of catching.
	 */
	public synchronized static void open() throws SQLException {
		try {
			if (sDB == null || !sDB.isOpen()) {
				if (sInstance == null) {
					// If getHelper was never called, sContext is still null at this point and the
					// helper is built from that null context.
					sInstance = getHelper(sContext);
				}
				sDB = sInstance.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 数据库关闭
	 */
	public synchronized static void closeDB(){
		if(sDB!=null){
			sDB.close();
		}
		// sDB is cleared even when it was already null, so the next open() always obtains a fresh
		// writable database.
		sDB = null;
	}
}
