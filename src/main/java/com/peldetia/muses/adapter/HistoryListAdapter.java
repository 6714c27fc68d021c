/*
 * Supplies a list view with one text row per string in _listData. Each recycled row view keeps its
 * text view in a ViewHolder stored as the view's tag, so the layout is inflated only when no
 * recycled view is given, and a null entry shows as empty text.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldetia.muses.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows, one saved search string each. Callers fill the public _listData directly.
 */
public class HistoryListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The adapter does not watch this list, so after changing it callers call notifyDataSetChanged
	 * to redraw.
	 */
	public List<String> _listData = new ArrayList<String>();

	public HistoryListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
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
		// The id is only the position, so it shifts whenever entries are inserted or removed
		// before it.
		return _listData == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.discover_history_list, null);
			holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Null entries are shown as an empty row rather than passed to setText.
		holder.search_text.setText(_listData.get(position) == null ? "" : _listData.get(position));
		return convertView;
	}

	private final class ViewHolder {

		private TextView search_text;
	}
}
