/*
 * Shows the location held in MusesApplication on the map, with its address in a text view.
 */
package com.peldetia.muses.activitys.home;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MapBaseActivity;

/**
 * 我的位置: 在地图上显示当前定位和它的地址.
 */
public class HomeLocationActivity extends MapBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AMap aMap = setUpMap(R.layout.activity_home_location, "我的位置", savedInstanceState);
		((TextView) findViewById(R.id.tv_address)).setText(MusesApplication.getAddress());
		// 还没有定位时不标点
		if (MusesApplication.getLat() != 0 || MusesApplication.getLng() != 0) {
			// The address also serves as the marker's title.
			showPlace(aMap, MusesApplication.getLat(), MusesApplication.getLng(), MusesApplication.getAddress());
		}
	}
}
