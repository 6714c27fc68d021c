/*
 * Binds each ChildTestView in _listData to a row showing its name above its description. A row is
 * inflated only when no recycled view is given, and its two text views are kept in a ViewHolder
 * tag. A null name or description shows as empty text.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.ChildTestView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-test rows of one test type: each sub-test's name and description. Callers fill the public
 * _listData directly.
 */
public class TestCategorizationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty; the adapter does not watch it, so callers call notifyDataSetChanged after
	 * changing it.
	 */
	public List<ChildTestView> _listData = new ArrayList<ChildTestView>();

	public TestCategorizationAdapter(Context context) {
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
		// The id is only the position, so it shifts when entries move.
		return _listData == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.common_test_categorization, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field is null-checked on its own, so a row with a name but no description still
		// shows the name.
		holder.tv_title.setText(_listData.get(position).getName() == null ? "" : _listData.get(position).getName());
		holder.tv_content.setText(_listData.get(position).getDescribe() == null ? "" : _listData.get(position).getDescribe());
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_title;
		private TextView tv_content;
	}
}
