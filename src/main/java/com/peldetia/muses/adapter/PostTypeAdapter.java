/*
 * Binds each PostTypeView in _listData to a row with its name and a check-mark image, reusing
 * recycled rows through a ViewHolder tag. A single stored position decides which row shows the
 * mark, so at most one row is checked at a time. select changes that position and redraws.
 */
package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.PostTypeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the post type popup, one type name each. The selected row shows a check mark. Callers
 * fill the public _listData directly.
 */
public class PostTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<PostTypeView> _listData = new ArrayList<PostTypeView>();
	/**
	 * -1 matches no row, so nothing is checked until select is called; any position outside 0 to
	 * count minus 1 likewise checks nothing.
	 */
	private int selectPosition = -1;

	public PostTypeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Marks the row at this position as selected and redraws the list.
	 */
	public void select(int position) {
		selectPosition = position;
		// Rebinds the visible rows so the mark leaves the old row and appears on the new one at
		// once.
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
			convertView = inflater.inflate(R.layout.common_posttyp_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null name shows as empty text.
		holder.tv_name.setText(_listData.get(position).getName() == null ? "" : _listData.get(position).getName());
		// Visibility is set both ways on every call because a recycled row keeps the state of its
		// earlier item; GONE also gives up the image's space.
		holder.iv_select.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_name;
		private ImageView iv_select;
	}
}
