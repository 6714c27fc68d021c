/*
 * Shows one named place on the map, with its name and address in text views. The place comes from
 * the DiscoverView in "discoverView" when that extra is present, and otherwise from the separate
 * coordinate, name and address extras.
 */
package com.peldetia.muses.activitys.discover;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MapBaseActivity;
import com.peldetia.muses.model.DiscoverView;

/**
 * 在地图上显示一个地点. 地点来自 Serializable "discoverView" (机构), 或 "lat", "lng" (double),
 * "discoverName", "discoverAddress" (String).
 */
public class DiscoverLocationActivity extends MapBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AMap aMap = setUpMap(R.layout.activity_discover_location, "位置", savedInstanceState);

		double lat, lng;
		String name, address;
		DiscoverView discoverView = (DiscoverView) getIntent().getSerializableExtra("discoverView");
		// The object wins when both sources are sent. A missing double reads as 0, so with neither
		// source the marker is placed at 0, 0.
		if (discoverView != null) {
			lat = discoverView.getLat();
			lng = discoverView.getLng();
			name = discoverView.getName();
			address = discoverView.getAddress();
		} else {
			lat = getIntent().getDoubleExtra("lat", 0);
			lng = getIntent().getDoubleExtra("lng", 0);
			name = getIntent().getStringExtra("discoverName");
			address = getIntent().getStringExtra("discoverAddress");
		}
		((TextView) findViewById(R.id.tv_name)).setText(name == null ? "" : name);
		((TextView) findViewById(R.id.tv_address)).setText(address == null ? "" : address);
		// A null name goes to the marker title unchanged; only the text views replace null with an
		// empty string.
		showPlace(aMap, lat, lng, name);
	}
}
