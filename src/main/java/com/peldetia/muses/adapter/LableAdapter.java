package com.peldetia.muses.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.PostTypeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Label grid of the publish screen, one post type name per cell. The selected cell is drawn
 * highlighted with white text; the first cell starts selected, matching the caller's default type.
 * Callers fill the public _listData directly.
 */
public class LableAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<PostTypeView> _listData = new ArrayList<PostTypeView>();
	private int selectPosition = 0;

	public LableAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Highlights the cell at this position and redraws the grid.
	 */
	public void select(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.common_lable_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(_listData.get(position).getName() == null ? "" : _listData.get(position).getName());
		// Both states are set on every call because recycled cells keep their old look.
		if (position == selectPosition) {
			holder.tv_name.setBackgroundResource(R.drawable.common_lable_select);
			holder.tv_name.setTextColor(Color.WHITE);
		} else {
			holder.tv_name.setBackgroundResource(R.drawable.common_label_nomal);
			holder.tv_name.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_name;
	}
}
