/*
 * Keeps search-history strings in tab_history. saveHistory stores each distinct text once,
 * deleteHistory empties the table, and findHistory returns every stored text with no ordering
 * clause. Each method calls DBHelper.open() first. findHistory returns null when sDB is still null
 * afterwards.
 */
package com.peldetia.muses.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class HistoryTableHelper extends DBHelper {
	private static final String TABLE_NAME = "tab_history";
	private static final String TAB_HISTORY_ID = "id";
	private static final String TAB_HISTORY_HISTORYNAME = "historyName"; //搜索记录内容

	protected HistoryTableHelper(Context ctx) {
		super(ctx);
	}
	/**
	 * 保存搜索记录
	 * @param ctx
	 * @param historyName
	 */
	public static void saveHistory(Context ctx,String historyName){
		open();
		if(sDB!=null){
			ContentValues values = new ContentValues();
			values.put(TAB_HISTORY_HISTORYNAME, historyName);
			// A text that is already present is updated to the same value, so the row keeps its id
			// and no duplicate is added. A null historyName is compared against the literal text
			// "null".
			Cursor _myCursor = sDB.query(TABLE_NAME, null, TAB_HISTORY_HISTORYNAME+"=?", new String[]{String.valueOf(historyName)}, null, null, null);
			 if(_myCursor!=null&&_myCursor.getCount()>0){
				 _myCursor.moveToFirst();
				 int id = _myCursor.getInt(_myCursor.getColumnIndex(TAB_HISTORY_ID));
				 sDB.update(TABLE_NAME, values, TAB_HISTORY_ID+"="+id, null);
			 }else{
				sDB.insert(TABLE_NAME, null, values);
			 }
			 if(_myCursor!=null){
				 _myCursor.close();
			 }
		}
	}
	/**
	 * 清空所有搜索记录
	 * @param ctx
	 */
	public static void deleteHistory(Context ctx){
		open();
		if(sDB!=null){
			// A null where clause deletes every row in the table.
			sDB.delete(TABLE_NAME, null, null);
		}
	}
	/**
	 * 查询本地数据库用户的搜索记录
	 * @param ctx
	 * @return
	 */
	public static List<String> findHistory(Context ctx){
		open();
		if(sDB!=null){
			List<String> _listData = new ArrayList<String>();
			Cursor _myCursor = sDB.query(TABLE_NAME, null, null, null, null, null, null);
			// An empty table leaves the cursor past the end, so the result is an empty list.
			_myCursor.moveToFirst();
			while(!_myCursor.isAfterLast()){
				_listData.add(_myCursor.getString(_myCursor.getColumnIndex(TAB_HISTORY_HISTORYNAME)));
				_myCursor.moveToNext();
			}
			if(_myCursor!=null){
				_myCursor.close();
			}
			return _listData;
		}
		return null;
	}
}
