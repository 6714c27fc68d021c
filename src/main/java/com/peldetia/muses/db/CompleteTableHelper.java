/*
 * Keeps auto-complete entries in tab_complete, each holding an organisation name with its
 * category. saveComplete upserts a row keyed on orgName. finadComplete lists the rows for one
 * userId. deleteComplet removes rows by completeId, and deleteUser removes rows whose userId is 0.
 * Every method calls DBHelper.open() first and does nothing with the table when sDB stays null.
 */
package com.peldetia.muses.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldetia.muses.model.CircleUserView;

import java.util.ArrayList;
import java.util.List;

public class CompleteTableHelper extends DBHelper {
	private static String TABLE_NAME = "tab_complete";
	private static String TAB_COMPLETE_ID = "id";  //主键
	private static String TAB_COMPLETE_COMPLETEID = "completeId"; //自动补全记录ID
	private static String TAB_COMPLETE_USERID = "userId";  //用户ID
	private static String TAB_COMPLETE_ORGNAME = "orgName"; //组织名称
	private static String TAB_COMPLETE_CATEGORYID = "categoryId"; //机构职业分类Id
	private static String TAB_COMPLETE_CATEGORYNAME = "categoryName"; //名称
	private static String TAB_COMPLETE_CREATETIME = "createTime"; //创建/更新时间
	protected CompleteTableHelper(Context ctx) {
		super(ctx);
	}

	/**
	 * 保存自动补全信息
	 * @param completeView
	 */
	public static void saveComplete(Context ctx,CircleUserView completeView){
		open();
		if(sDB!=null){
			ContentValues values = new ContentValues();
			values.put(TAB_COMPLETE_COMPLETEID, completeView.getId());
			values.put(TAB_COMPLETE_USERID, completeView.getUserId());
			values.put(TAB_COMPLETE_ORGNAME, completeView.getOrgName());
			values.put(TAB_COMPLETE_CATEGORYID, completeView.getCategoryId());
			values.put(TAB_COMPLETE_CATEGORYNAME, completeView.getCategoryName());
			values.put(TAB_COMPLETE_CREATETIME, completeView.getCreateTime());
			// This holds the matched row's primary key. It stays 0 and is not used when the insert
			// path runs.
			int id = 0;
			// Matching is on orgName alone, bound as an argument. Two saves with the same orgName
			// but different userId share one row, and the last save overwrites userId too.
			// String.valueOf turns a null orgName into the text "null", so it only matches a row
			// holding that literal text.
			Cursor _myCursor = sDB.query(TABLE_NAME, null, TAB_COMPLETE_ORGNAME+"=?", new String[]{String.valueOf(completeView.getOrgName())}, null, null, null);
			if(_myCursor!=null&&_myCursor.getCount()>0){
				_myCursor.moveToFirst();
				id = _myCursor.getInt(_myCursor.getColumnIndex(TAB_COMPLETE_ID));
				// The update writes all six columns to the first matched row, including
				// completeId.
				sDB.update(TABLE_NAME, values, TAB_COMPLETE_ID+"="+id, null);
			}else{
				sDB.insert(TABLE_NAME, null, values);
			}
			if(_myCursor!=null){
				_myCursor.close();
			}
		}
	}
	/**
	 * 查询本地数据库用户的自动补全记录
	 * @param ctx
	 * @return
	 */
	public static List<CircleUserView> finadComplete(Context ctx , int userId){
		// The list is created before open(), so this method returns an empty list rather than null
		// when no database is available.
		List<CircleUserView> _listData = new ArrayList<CircleUserView>();
		open();
		if(sDB!=null){
			// userId is concatenated into the selection as a quoted value. Rows saved with a null
			// userId never match any int passed here.
			Cursor _myCursor = sDB.query(TABLE_NAME, null, TAB_COMPLETE_USERID+"='"+userId+"'", null, null, null, null);
			_myCursor.moveToFirst();
			while(!_myCursor.isAfterLast()){
				CircleUserView _circleUserView = new CircleUserView();
				_circleUserView.setCategoryId(_myCursor.getInt(_myCursor.getColumnIndex(TAB_COMPLETE_CATEGORYID)));
				_circleUserView.setId(_myCursor.getInt(_myCursor.getColumnIndex(TAB_COMPLETE_COMPLETEID)));
				_circleUserView.setUserId(_myCursor.getInt(_myCursor.getColumnIndex(TAB_COMPLETE_USERID)));
				_circleUserView.setOrgName(_myCursor.getString(_myCursor.getColumnIndex(TAB_COMPLETE_ORGNAME)));
				_circleUserView.setCategoryName(_myCursor.getString(_myCursor.getColumnIndex(TAB_COMPLETE_CATEGORYNAME)));
				_circleUserView.setCreateTime(_myCursor.getString(_myCursor.getColumnIndex(TAB_COMPLETE_CREATETIME)));
				_listData.add(_circleUserView);
				_myCursor.moveToNext();
			}
			if(_myCursor!=null){
				_myCursor.close();
			}
		}
		return _listData;
	}
	/**
	 * 删除自动补全信息根据ID
	 * @param ctx
	 * @param completeId completeId
	 */
	public static void deleteComplet(Context ctx,int completeId){
		open();
		if(sDB!=null){
			// Every row carrying this completeId is deleted, not just the first.
			sDB.delete(TABLE_NAME, TAB_COMPLETE_COMPLETEID+"='"+completeId+"'", null);
		}
	}
	/**
	 * 删除userId为0的自动补全信息
	 * @param ctx
	 */
	public static void deleteUser(Context ctx){
		open();
		if(sDB!=null){
			// Only rows whose userId equals 0 are removed. Rows for real users and rows with a
			// NULL userId are kept.
			sDB.delete(TABLE_NAME, TAB_COMPLETE_USERID+"='"+0+"'", null);
		}
	}

}
