package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.CodeItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Right list of the category popup: the child categories of the selected left row. The selected
 * row shows a check mark. Callers fill the public _listData directly.
 */
public class CategoryTypeDataAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public List<CodeItemView> _listData = new ArrayList<CodeItemView>();
	private int selectPosition = -1;
	private final int layoutId;

	public CategoryTypeDataAdapter(Context context) {
		this(context, R.layout.common_spinner_data_item);
	}

	/**
	 * For a list that differs only in its row layout (which holds tv_name and iv_select).
	 */
	protected CategoryTypeDataAdapter(Context context, int layoutId) {
		inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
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
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(_listData.get(position).getValue() == null ? "" : _listData.get(position).getValue());
		holder.iv_select.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_name;
		private ImageView iv_select;
	}
}
