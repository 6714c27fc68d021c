/*
 * Caches messages in tab_message for the user id held in preferences. saveMessages flattens a
 * MessageView and its sender's nickName and headUrl into one row. It then updates the row with the
 * same messageId or inserts a new one. findMessage rebuilds MessageView objects, each with a
 * SimpleUser sender, newest createTime first. Both methods depend on DBHelper.open() and skip the
 * database when sDB is null.
 */
package com.peldetia.muses.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixbetia.androidlibary.utils.PreferencesUtils;
import com.peldetia.muses.model.MessageView;
import com.peldetia.muses.model.SimpleUser;

import java.util.ArrayList;
import java.util.List;

public class MessagesTableHelper extends DBHelper {
	private static String TABLE_NAME = "tab_message";
	private static String TABLE_MESSAGES_ID = "id"; // id
	private static String TABLE_MESSAGES_USERID = "userId"; // 用户ID
	private static String TABLE_MESSAGES_CONTENT = "content"; // 内容
	private static String TABLE_MESSAGES_MESSAGEID = "messageId"; // 消息ID
	private static String TABLE_MESSAGES_CREATETIME = "createTime"; // 创建时间
	private static String TABLE_MESSAGES_TYPE = "type"; // 消息类型
	// 消息人的昵称
	private static String TABLE_MESSAGES_NICKNAME = "nickName";
	// 消息人的头像
	private static String TABLE_MESSAGES_HEADURL = "headUrl";

	protected MessagesTableHelper(Context ctx) {
		super(ctx);
	}

	// 保存消息记录
	public static void saveMessages(Context ctx, MessageView messageView) {
		open();
		if (sDB != null) {
			ContentValues values = new ContentValues();
			// userId stores the logged-in user's id, and findMessage filters on it. getFromUser()
			// must not be null here.
			values.put(TABLE_MESSAGES_USERID, PreferencesUtils.getIntValues(ctx, "userId"));
			values.put(TABLE_MESSAGES_CONTENT, messageView.getContent());
			values.put(TABLE_MESSAGES_MESSAGEID, messageView.getId());
			values.put(TABLE_MESSAGES_CREATETIME, messageView.getCreateTime());
			values.put(TABLE_MESSAGES_TYPE, messageView.getType());
			// nickName is put only when non-null. On an update, a null nickName leaves the stored
			// value unchanged because the key is absent from the values. On an insert, the column
			// stays NULL.
			if (messageView.getFromUser().getNickName() != null) {
				values.put(
						TABLE_MESSAGES_NICKNAME,
						messageView.getFromUser().getNickName() == null ? ""
								: messageView.getFromUser().getNickName());
			}
			// headUrl follows the same rule as nickName: it is absent from the values when null,
			// so an update keeps the old URL.
			if (messageView.getFromUser().getHeadUrl() != null) {
				values.put(
						TABLE_MESSAGES_HEADURL,
						messageView.getFromUser().getHeadUrl() == null ? ""
								: messageView.getFromUser().getHeadUrl());
			}
			// Existing rows are found by messageId; a message saved twice is rewritten rather than
			// duplicated.
			Cursor _myCursor = sDB.query(TABLE_NAME, null,
					TABLE_MESSAGES_MESSAGEID + "='" + messageView.getId()+ "'", null, null, null, null);
			if (_myCursor != null && _myCursor.getCount() > 0) {
				_myCursor.moveToFirst();
				int id = _myCursor.getInt(_myCursor
						.getColumnIndex(TABLE_MESSAGES_ID));
				// Only the first matching row's primary key is updated. Message 900 stored under
				// id 3 gives an update where id=3.
				sDB.update(TABLE_NAME, values, TABLE_MESSAGES_ID + "=" + id,
						null);
			} else {
				sDB.insert(TABLE_NAME, null, values);
			}
			if (_myCursor != null) {
				_myCursor.close();
			}

		}
	}

	// 查询本地数据中用户的消息
	public static List<MessageView> findMessage(Context ctx, int userId) {
		open();
		if (sDB != null) {
			List<MessageView> _listData = new ArrayList<MessageView>();
			// The ORDER BY rides inside the selection string. createTime is text, so ordering
			// compares strings.
			Cursor _myCursor = sDB.query(TABLE_NAME, null,
					TABLE_MESSAGES_USERID + "='" + userId + "' ORDER BY "+TABLE_MESSAGES_CREATETIME+" DESC", null, null, null,
					null);
			_myCursor.moveToFirst();
			while (!_myCursor.isAfterLast()) {
				MessageView _messageView = new MessageView();
				_messageView.setContent(_myCursor.getString(_myCursor
						.getColumnIndex(TABLE_MESSAGES_CONTENT)));
				_messageView.setCreateTime(_myCursor.getString(_myCursor
						.getColumnIndex(TABLE_MESSAGES_CREATETIME)));
				// The messageId column is read with getLong, so ids outside int range come back
				// intact.
				_messageView.setId(_myCursor.getLong(_myCursor
						.getColumnIndex(TABLE_MESSAGES_MESSAGEID)));
				_messageView.setType(_myCursor.getInt(_myCursor
						.getColumnIndex(TABLE_MESSAGES_TYPE)));
				// Only headUrl and nickName are restored on the sender. Other SimpleUser fields
				// keep their defaults.
				SimpleUser _simpleUser = new SimpleUser();
				_simpleUser.setHeadUrl(_myCursor.getString(_myCursor
						.getColumnIndex(TABLE_MESSAGES_HEADURL)));
				_simpleUser.setNickName(_myCursor.getString(_myCursor
						.getColumnIndex(TABLE_MESSAGES_NICKNAME)));
				_messageView.setFromUser(_simpleUser);
				_listData.add(_messageView);
				_myCursor.moveToNext();
			}
			if (_myCursor != null) {
				_myCursor.close();
			}
			return _listData;
		}
		// Null is returned only when no database could be opened; a user with no messages gets an
		// empty list.
		return null;
	}
}
