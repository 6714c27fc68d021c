/*
 * Mirrors schedule entries in tab_schedule. saveSchedule copies every ScheduleDataView field into
 * one row and upserts it by scheduleId. findSchedule returns one user's rows whose deleted column
 * is 0, converting each row back into a ScheduleDataView. The table's own id column is an internal
 * key. The view's id is stored in scheduleId, which is the column both methods match on. Both
 * methods call DBHelper.open() first and skip the table when sDB is still null.
 */
package com.peldetia.muses.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.peldetia.muses.model.ScheduleDataView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTableHelper extends DBHelper {
	private static final String TABLE_NAME = "tab_schedule";
	private static final String TAB_SCHEDULE_ID = "id";  //主键
	/**
	 * findSchedule keeps only rows where this column equals 0. Rows holding NULL here are never
	 * returned, because NULL = 0 is not true in SQL.
	 */
	private static final String TAB_SCHEDULE_DELETED = "deleted";  //是否已删除（0：未删除）
	private static final String TAB_SCHEDULE_CREATETIME = "createTime"; //创建时间
	private static final String TAB_SCHEDULE_UPDATETIME = "updateTime"; //更新时间
	private static final String TAB_SCHEDULE_CONTACTS = "contacts"; //联系人
	private static final String TAB_SCHEDULE_DATE = "date"; //日程安排的年月日
	/**
	 * Declared as a text column but read back with getInt. SQLite converts numeric text, and text
	 * that is not a number reads as 0.
	 */
	private static final String TAB_SCHEDULE_DISTANCE = "distance"; //执行时间距当前时间间隔
	private static final String TAB_SCHEDULE_ENDTIME = "endTime"; //结束时间
	private static final String TAB_SCHEDULE_EVENTTITLE ="eventTitle"; //日程标题
	private static final String TAB_SCHEDULE_OBJECTS = "objects";  //日程对象
	/**
	 * Latitude and longitude sit in text columns and are read with getDouble. A stored "31.2"
	 * comes back as 31.2, while non-numeric text comes back as 0.
	 */
	private static final String TAB_SCHEDULE_PLACELAT = "placeLat";  //纬度
	private static final String TAB_SCHEDULE_PLACELNG = "placeLng";  //经度
	private static final String TAB_SCHEDULE_REFID = "refId";  //关联ID
	private static final String TAB_SCHEDULE_STARTTIME = "startTime";  //开始时间
	private static final String TAB_SCHEDULE_STATUS = "status"; //状态
	private static final String TAB_SCHEDULE_TYPE = "type"; //日程类别
	private static final String TAB_SCHEDULE_USERID = "userId"; //创建用户id
	/**
	 * This is the schedule's own id from the view, distinct from the autoincrement primary key
	 * above.
	 */
	private static final String TAB_SCHEDULE_SCHEDULEID = "scheduleId";  //日程id
	protected ScheduleTableHelper(Context ctx) {
		super(ctx);
	}
	/**
	 *  保存日程
	 * @param ctx
	 * @param dataView
	 */
	public static void saveSchedule(Context ctx,ScheduleDataView dataView){
		open();
		if(sDB!=null){
			ContentValues values = new ContentValues();
			values.put(TAB_SCHEDULE_DELETED, dataView.getDeleted());
			values.put(TAB_SCHEDULE_CREATETIME, dataView.getCreateTime());
			values.put(TAB_SCHEDULE_UPDATETIME, dataView.getUpdateTime());
			values.put(TAB_SCHEDULE_CONTACTS, dataView.getContacts());
			values.put(TAB_SCHEDULE_DATE, dataView.getDate());
			values.put(TAB_SCHEDULE_DISTANCE, dataView.getDistance());
			values.put(TAB_SCHEDULE_ENDTIME, dataView.getEndTime());
			values.put(TAB_SCHEDULE_EVENTTITLE, dataView.getEventTitle());
			values.put(TAB_SCHEDULE_OBJECTS, dataView.getObjects());
			values.put(TAB_SCHEDULE_PLACELAT, dataView.getPlaceLat());
			values.put(TAB_SCHEDULE_PLACELNG, dataView.getPlaceLng());
			values.put(TAB_SCHEDULE_REFID, dataView.getRefId());
			values.put(TAB_SCHEDULE_STARTTIME, dataView.getStartTime());
			values.put(TAB_SCHEDULE_STATUS, dataView.getStatus());
			values.put(TAB_SCHEDULE_TYPE, dataView.getType());
			values.put(TAB_SCHEDULE_USERID,dataView.getUserId());
			// The view's id goes into scheduleId rather than the primary key, so the two numbering
			// schemes never collide.
			values.put(TAB_SCHEDULE_SCHEDULEID,dataView.getId());
			// Existing rows are found by scheduleId. Only the first match's primary key is used
			// for the update below.
			Cursor _myCursor = sDB.query(TABLE_NAME, null, TAB_SCHEDULE_SCHEDULEID+"='"+dataView.getId()+"'", null, null, null, null);
			if(_myCursor!=null&&_myCursor.getCount()>0){
				_myCursor.moveToFirst();
				int id = _myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_ID));
				sDB.update(TABLE_NAME, values, TAB_SCHEDULE_ID+"="+id, null);
			}else{
				// A new scheduleId gets a fresh row. Its primary key comes from AUTOINCREMENT.
				sDB.insert(TABLE_NAME, null, values);
			}
			if(_myCursor!=null){
				_myCursor.close();
			}
		}
	}
	/**
	 *  查询日程数据
	 * @param ctx
	 * @param userId 创建日程的用户
	 * @return
	 */
	public static List<ScheduleDataView> findSchedule(Context ctx ,int userId){
		open();
		if(sDB!=null){
			List<ScheduleDataView> _listdata = new ArrayList<ScheduleDataView>();
			// The deleted column has integer affinity, so SQLite converts the quoted '0' to the
			// number 0 before comparing. A stored 0 matches; a stored 1 or NULL does not.
			Cursor _myCursor = sDB.query(TABLE_NAME, null, TAB_SCHEDULE_USERID+"='"+userId+"' and "+TAB_SCHEDULE_DELETED +" ='0'", null, null, null, null);
			// With no matching rows, moveToFirst leaves the cursor past the end and an empty list
			// is returned.
			_myCursor.moveToFirst();
			while(!_myCursor.isAfterLast()){
				ScheduleDataView _dataView = new ScheduleDataView();
				_dataView.setPlaceLat(_myCursor.getDouble(_myCursor.getColumnIndex(TAB_SCHEDULE_PLACELAT)));
				_dataView.setPlaceLng(_myCursor.getDouble(_myCursor.getColumnIndex(TAB_SCHEDULE_PLACELNG)));
				_dataView.setRefId(_myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_REFID)));
				_dataView.setStartTime(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_STARTTIME)));
				_dataView.setStatus(_myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_STATUS)));
				_dataView.setType(_myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_TYPE)));
				_dataView.setUserId(_myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_USERID)));
				// The scheduleId column is restored into the view's id, the same field
				// saveSchedule wrote into it.
				_dataView.setId(_myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_SCHEDULEID)));
				_dataView.setDistance(_myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_DISTANCE)));
				_dataView.setEndTime(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_ENDTIME)));
				_dataView.setEventTitle(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_EVENTTITLE)));
				_dataView.setObjects(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_OBJECTS)));
				_dataView.setUpdateTime(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_UPDATETIME)));
				_dataView.setContacts(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_CONTACTS)));
				_dataView.setDate(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_DATE)));
				_dataView.setCreateTime(_myCursor.getString(_myCursor.getColumnIndex(TAB_SCHEDULE_CREATETIME)));
				// Any non-zero value maps to true. Because the query only returns rows whose
				// deleted is 0, every schedule in this list gets false.
				_dataView.setDeleted((_myCursor.getInt(_myCursor.getColumnIndex(TAB_SCHEDULE_DELETED))==0?false:true));
				_listdata.add(_dataView);
				_myCursor.moveToNext();
			}
			if(_myCursor!=null){
				_myCursor.close();
			}
			return _listdata;
		}
		// Null here means no database could be opened, which callers must tell apart from an empty
		// list.
		return null;
	}

}
