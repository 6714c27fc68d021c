/*
 * DatePickerDialog whose only constructor passes theme, listener and the initial year, month and
 * day straight to the platform dialog.
 */
package com.peldetia.muses.widght;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
	}
}
