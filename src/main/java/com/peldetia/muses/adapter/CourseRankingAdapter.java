package com.peldetia.muses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldetia.muses.R;
import com.peldetia.muses.model.CourseDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * Course category ranking rows: the rank, the category name and how many nearby parents chose it.
 * The first three ranks are coloured. Callers fill the public _listData directly.
 */
public class CourseRankingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	public List<CourseDataView> _listData = new ArrayList<CourseDataView>();

	public CourseRankingAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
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
			convertView = inflater.inflate(R.layout.common_course_ranking_item, null);
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			holder.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
			holder.tv_support_number = (TextView) convertView.findViewById(R.id.tv_support_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list arrives in ranking order, so the rank is the row position plus one.
		holder.tv_ranking.setText(String.valueOf(position + 1));
		holder.tv_ranking.setTextColor(mContext.getResources().getColor(position < 3 ? R.color.ranking_select : R.color.ranking_nomal));
		holder.tv_course.setText(_listData.get(position).getCategory_name() == null ? "" : _listData.get(position).getCategory_name());
		holder.tv_support_number.setText(_listData.get(position).getCount() + "人选择");
		return convertView;
	}

	private final class ViewHolder {

		private TextView tv_ranking;
		private TextView tv_course;
		private TextView tv_support_number;
	}
}
