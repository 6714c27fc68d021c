package com.peldetia.muses.adapter;

import android.content.Context;

import com.peldetia.muses.R;

/**
 * Right list of the course category screen: the child categories of the selected left row. The
 * selected row shows a check mark. Callers fill the public _listData directly.
 */
public class CourseCategoryTypeDataAdapter extends CategoryTypeDataAdapter {

	public CourseCategoryTypeDataAdapter(Context context) {
		super(context, R.layout.common_course_category_item);
	}

	/**
	 * Marks the row at this position as selected and redraws the list; -1 marks none.
	 */
	public void selectItem(int selectPosition) {
		setSelectPosition(selectPosition);
	}
}
