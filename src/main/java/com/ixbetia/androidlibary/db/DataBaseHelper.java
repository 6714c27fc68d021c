/*
 * Process-wide SQLiteOpenHelper singleton whose name and version come from static fields, which
 * setDBInfo must set before the first getInstance call. It keeps one shared SQLiteDatabase that
 * open() creates lazily and closeDataBase() releases, while close() is overridden to do nothing.
 */
package com.ixbetia.androidlibary.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	public static String DBNAME = "";
	public static int DBVERSION = 0;

	public DataBaseHelper(Context context, String name, int version) {

		super(context, name, null, version);
	}

	private static DataBaseHelper mInstance;

	/**
	 * 设置创建的数据库名和数据库版本号，使用一次，以后没有用了
	 * 
	 * @param name
	 * @param version
	 */
	public static void setDBInfo(String name, int version) {
		DBNAME = name;
		DBVERSION = version;
	}

	public static synchronized DataBaseHelper getInstance(Context context) {

		// Built once, so later calls ignore their context and any later DBNAME or DBVERSION
		// change.
		if (mInstance == null) {
			mInstance = new DataBaseHelper(context, DBNAME, DBVERSION);
		}
		return mInstance;
	}

	public SQLiteDatabase db;

	@Override
	public void close() {
	}

	public void closeDataBase() {

		if (db != null && db.isOpen()) {
			db.close();
			// Clearing db after closing makes the next open() fetch a fresh writable database.
			db = null;
		}
	}

	/**
	 * 在使用时调用此方法打开数据库
	 * 
	 * @return
	 * @throws SQLException
	 */
	public SQLiteDatabase open() throws SQLException {

		// If getWritableDatabase throws SQLiteException, it reaches the caller.
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}

		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
