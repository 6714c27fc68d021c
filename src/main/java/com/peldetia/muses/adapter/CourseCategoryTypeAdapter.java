package com.peldetia.muses.adapter;

import android.content.Context;

import com.peldetia.muses.R;

/**
 * Left list of the course category screen: one row per top-level category name. The selected
 * row gets the selected background. Callers fill the public _listData directly.
 */
public class CourseCategoryTypeAdapter extends CategoryTypeAdapter {

	public CourseCategoryTypeAdapter(Context context) {
		super(context, R.layout.common_course_category_item, R.drawable.common_left_select_select,
				R.drawable.common_left_select_nomal);
	}

	/**
	 * Marks the row at this position as selected and redraws the list; -1 marks none.
	 */
	public void selectItem(int selectPosition) {
		setSelectPosition(selectPosition);
	}
}
