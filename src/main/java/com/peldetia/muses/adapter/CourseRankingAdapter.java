package com.peldetia.muses.adapter;

import android.content.Context;

import com.peldetia.muses.R;
import com.peldetia.muses.model.CourseDataView;

/**
 * Course category ranking rows: the rank, the category name and how many nearby parents chose it.
 */
public class CourseRankingAdapter extends RankingAdapter<CourseDataView> {

	public CourseRankingAdapter(Context context) {
		super(context, R.layout.common_course_ranking_item, R.id.tv_course);
	}

	@Override
	protected String getName(CourseDataView item) {
		return item.getCategory_name();
	}

	@Override
	protected int getCount(CourseDataView item) {
		return item.getCount();
	}
}
