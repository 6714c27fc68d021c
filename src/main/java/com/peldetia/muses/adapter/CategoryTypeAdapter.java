package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.CodeItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Left list of the category popup: one row per top-level category name. The selected row gets the
 * selected background. Callers fill the public _listData directly.
 */
public class CategoryTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<CodeItemView> _listData = new ArrayList<CodeItemView>();
	private int selectPosition = -1;
	private final int layoutId, selectBackground, normalBackground;

	public CategoryTypeAdapter(Context context) {
		this(context, R.layout.common_spinner_item, R.drawable.common_category_type_select,
				R.drawable.common_category_type_nomal);
	}

	/**
	 * For a list that differs only in its row layout and its selected / normal row backgrounds.
	 */
	protected CategoryTypeAdapter(Context context, int layoutId, int selectBackground, int normalBackground) {
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.selectBackground = selectBackground;
		this.normalBackground = normalBackground;
	}

	/**
	 * Marks the row at this position as selected and redraws the list; -1 marks none.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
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
			convertView = inflater.inflate(layoutId, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(_listData.get(position).getValue() == null ? "" : _listData.get(position).getValue());
		// A recycled row keeps its old background, so both states are set every time.
		convertView.setBackgroundResource(position == selectPosition ? selectBackground : normalBackground);
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_name;
	}
}
