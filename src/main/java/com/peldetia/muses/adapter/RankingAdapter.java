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
 * Ranking rows: the rank, a name and how many nearby parents chose it. The first three ranks are
 * coloured. Subclasses give the row layout, the id of its name view and the name and count of an
 * item. Callers fill the public _listData directly.
 */
public abstract class RankingAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private final int layoutId, nameId;
	public List<T> _listData = new ArrayList<T>();

	protected RankingAdapter(Context context, int layoutId, int nameId) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.layoutId = layoutId;
		this.nameId = nameId;
	}

	protected abstract String getName(T item);

	protected abstract int getCount(T item);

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
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			holder.tv_name = (TextView) convertView.findViewById(nameId);
			holder.tv_support_number = (TextView) convertView.findViewById(R.id.tv_support_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list arrives in ranking order, so the rank is the row position plus one.
		holder.tv_ranking.setText(String.valueOf(position + 1));
		holder.tv_ranking.setTextColor(mContext.getResources().getColor(position < 3 ? R.color.ranking_select : R.color.ranking_nomal));
		String name = getName(_listData.get(position));
		holder.tv_name.setText(name == null ? "" : name);
		holder.tv_support_number.setText(getCount(_listData.get(position)) + "人选择");
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_ranking;
		private TextView tv_name;
		private TextView tv_support_number;
	}
}
