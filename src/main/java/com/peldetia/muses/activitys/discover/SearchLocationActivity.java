/*
 * Screen that runs only BaseActivity's onCreate and sets no layout or listeners of its own.
 */
package com.peldetia.muses.activitys.discover;

import android.os.Bundle;

import com.peldetia.muses.activitys.BaseActivity;

/**
 * 机构位置信息
 */
public class SearchLocationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
