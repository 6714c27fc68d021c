/*
 * Binds a list of City rows, each showing the city name, with a letter header only on the first
 * row whose sort key starts with the same character. That first row is found by a linear scan from
 * the top, so each letter gets one header in the right place only when equal letters sit together
 * in the list.
 */
package com.peldetia.muses.widght.SortListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.City;

import java.util.List;

/**
 * 按首字母分组的城市列表, 每组第一行上方显示该组的字母.
 */
public class SortAdapter extends BaseAdapter {
	private List<City> list;
	private LayoutInflater inflater;

	public SortAdapter(Context context, List<City> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated once and their TextViews cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sort_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		City city = list.get(position);
		viewHolder.city = city;
		// 该组的第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(city.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(city.getName());
		return convertView;
	}

	/**
	 * 第 position 行所在组的字母
	 */
	private int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母为 section 的第一行的位置, 没有则返回 -1
	 */
	public int getPositionForSection(int section) {
		// Returns -1 when no key starts with that character; each call walks the list from the
		// top.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	public static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		public City city;
	}
}
