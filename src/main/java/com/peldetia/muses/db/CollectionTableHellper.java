/*
 * Stores favourite records in tab_collection and reads them back, using the static sDB handle
 * shared through DBHelper. saveCollection builds a row from a CollectionDataView and the user id
 * kept in preferences. It then updates the row that already has the same collectionId, or inserts
 * a new one, so saving one collectionId again rewrites its row instead of adding another.
 * findCollection returns one user's rows, newest createTime first. Both methods call open() first
 * and touch nothing when sDB is still null afterwards.
 */
package com.peldetia.muses.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.model.CollectionDataView;

import java.util.ArrayList;
import java.util.List;

public class CollectionTableHellper extends DBHelper {
	/**
	 * These column names must match the tab_collection CREATE statement in DBHelper.onCreate,
	 * because every query and put uses them verbatim.
	 */
	private static String TABLE_NAME = "tab_collection";
	private static String TABLE_COLLECTION_ID = "id";
	private static String TABLE_COLLECTION_USERID = "userId"; //用户ID
	private static String TABLE_COLLECTION_TYPE = "type";	//用户类型
	private static String TABLE_COLLECTION_TITLE = "title"; //用户昵称
	private static String TABLE_COLLECTION_HEADURL = "headUrl"; //用户头像地址
	private static String TABLE_COLLECTION_COLLECTIONID = "collectionId"; //记录ID
	private static String TABLE_COLLECTION_CREATETIME = "createTime"; //时间

	protected CollectionTableHellper(Context ctx) {
		super(ctx);
	}

	/**
	 * 保存收藏记录
	 * @param ctx
	 * @param collectionDataView
	 */
	public static void saveCollection(Context ctx,CollectionDataView collectionDataView){
		// open() reuses sDB or reopens it. If opening fails, sDB stays null and the save is
		// silently skipped.
		open();
		if(sDB!=null){
			ContentValues values = new ContentValues();
			// The owner comes from the preference key "userId", not from the view, so the row
			// belongs to whoever is stored there at save time.
			values.put(TABLE_COLLECTION_USERID, PreferencesUtils.getIntValues(ctx, "userId"));
			values.put(TABLE_COLLECTION_TYPE, collectionDataView.getType());
			values.put(TABLE_COLLECTION_TITLE, collectionDataView.getTitle());
			values.put(TABLE_COLLECTION_HEADURL, collectionDataView.getHeadUrl());
			values.put(TABLE_COLLECTION_COLLECTIONID, collectionDataView.getId());
			values.put(TABLE_COLLECTION_CREATETIME, collectionDataView.getCreateTime());
			
			// Existing rows are found by collectionId. Only the first match's primary key is used:
			// collectionId 42 found under id 7 gives an update where id=7.
			Cursor _myCursor = sDB.query(TABLE_NAME, null, TABLE_COLLECTION_COLLECTIONID+"='"+collectionDataView.getId()+"'", null, null, null, null);
			if(_myCursor!=null&&_myCursor.getCount()>0){
				_myCursor.moveToFirst();
				int id = _myCursor.getInt(_myCursor.getColumnIndex(TABLE_COLLECTION_ID));
				sDB.update(TABLE_NAME, values, TABLE_COLLECTION_ID+"="+id, null);
			}else{
				sDB.insert(TABLE_NAME, null, values);
			}
			// The cursor is closed on both the update path and the insert path.
			if(_myCursor!=null){
				_myCursor.close();
			}
		}
	}
	
	/**
	 * 查询本地数据库用户的收藏记录
	 * @param ctx
	 * @param userId 收藏用户
	 * @return
	 */
	public static List<CollectionDataView> findCollection(Context ctx , int userId){
		open();
		if(sDB!=null){
			// The list is only created after sDB is known, so callers get null when no database is
			// open and an empty list when the user has no rows.
			List<CollectionDataView> _listData = new ArrayList<CollectionDataView>();
			// The ORDER BY is appended to the selection string. createTime is a text column, so
			// rows are ordered by string comparison.
			Cursor _myCursor = sDB.query(TABLE_NAME, null, TABLE_COLLECTION_USERID+"='"+userId+"' ORDER BY "+TABLE_COLLECTION_CREATETIME+" DESC", null, null, null, null);
			// On an empty cursor, moveToFirst leaves it past the end, so the loop body never runs.
			_myCursor.moveToFirst();
			while(!_myCursor.isAfterLast()){
				CollectionDataView _collectionDataView= new CollectionDataView();
				_collectionDataView.setHeadUrl(_myCursor.getString(_myCursor.getColumnIndex(TABLE_COLLECTION_HEADURL)));
				// The collectionId column goes back into the view's id, mirroring what
				// saveCollection wrote.
				_collectionDataView.setId(_myCursor.getInt(_myCursor.getColumnIndex(TABLE_COLLECTION_COLLECTIONID)));
				_collectionDataView.setType(_myCursor.getInt(_myCursor.getColumnIndex(TABLE_COLLECTION_TYPE)));
				_collectionDataView.setTitle(_myCursor.getString(_myCursor.getColumnIndex(TABLE_COLLECTION_TITLE)));
				_collectionDataView.setCreateTime(_myCursor.getString(_myCursor.getColumnIndex(TABLE_COLLECTION_CREATETIME)));
				_listData.add(_collectionDataView);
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
