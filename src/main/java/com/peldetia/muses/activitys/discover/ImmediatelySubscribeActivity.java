/*
 * Booking screen that only inflates its layout; it reads no extras and sets up no listeners or
 * data.
 */
package com.peldetia.muses.activitys.discover;

import android.os.Bundle;

import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

/**
 * 立即预约
 *
 */
public class ImmediatelySubscribeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immediately_subscribe);
	}
}
