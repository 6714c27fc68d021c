/*
 * Binds each MessageView in _listData to a row with the sender's avatar, nickname, message text
 * and time since sending. A row is inflated only when no recycled view is given, and its four
 * views are kept in a ViewHolder tag. The avatar is loaded through the shared ImageLoader instance
 * from the application image host joined to the sender's head path. The time text comes from
 * TimeUtils.getFormerlyTime, and every text falls back to empty when its source, or the sender
 * itself, is null.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.model.MessageView;
import com.peldetia.muses.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Message rows: the sender's avatar and nickname, the message text and how long ago it was sent.
 * Callers fill the public _listData directly.
 */
public class MyMessagesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty; the adapter does not watch it, so callers call notifyDataSetChanged after
	 * filling or replacing it.
	 */
	public List<MessageView> _listData = new ArrayList<MessageView>();

	public MyMessagesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return _listData == null ? 0 : _listData.size();
	}

	@Override
	public Object getItem(int position) {
		return _listData == null ? null : _listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return _listData == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_message_item, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_message_name = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read once per call and reused for the avatar and all three texts.
		MessageView messageView = _listData.get(position);
		// Without a sender or an avatar path the default avatar shows, so a recycled row keeps no
		// old picture.
		if (messageView.getFromUser() != null && messageView.getFromUser().getHeadUrl() != null
				&& messageView.getFromUser().getHeadUrl().trim().length() > 0) {
			// Host and path are joined by plain concatenation, with no separator added between
			// them.
			ImageLoader.getInstance().displayImage(MusesApplication.getImghost() + messageView.getFromUser().getHeadUrl(), holder.iv_logo);
		} else {
			// Cancelling first stops a still-running load for the row's earlier sender from
			// replacing the default avatar after it is set.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_logo);
			holder.iv_logo.setImageResource(R.drawable.common_default);
		}
		// The sender is checked before its nickname because calling getNickName on a null sender
		// would throw; both null cases give an empty name.
		holder.tv_message_name.setText(messageView.getFromUser() == null || messageView.getFromUser().getNickName() == null ? "" : messageView.getFromUser().getNickName());
		holder.tv_message_content.setText(messageView.getContent() == null ? "" : messageView.getContent());
		// A null create time gives empty text instead of reaching the formatter.
		holder.tv_message_time.setText(messageView.getCreateTime() == null ? "" : TimeUtils.getFormerlyTime(messageView.getCreateTime()));
		return convertView;
	}

	private final class ViewHolder {

		private ImageView iv_logo;
		private TextView tv_message_name;
		private TextView tv_message_content;
		private TextView tv_message_time;
	}
}
