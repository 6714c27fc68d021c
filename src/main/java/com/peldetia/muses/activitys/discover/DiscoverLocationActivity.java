package com.peldetia.muses.activitys.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;
import com.peldetia.muses.model.DiscoverView;

/**
 * 在地图上显示一个地点. 地点来自 Serializable "discoverView" (机构), 或 "lat", "lng" (double),
 * "discoverName", "discoverAddress" (String).
 */
public class DiscoverLocationActivity extends BaseActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_location);
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("位置");

		double lat, lng;
		String name, address;
		DiscoverView discoverView = (DiscoverView) getIntent().getSerializableExtra("discoverView");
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

		mMapView = (MapView) findViewById(R.id.map_mapview);
		mMapView.onCreate(savedInstanceState);
		AMap aMap = mMapView.getMap();
		LatLng latLng = new LatLng(lat, lng);
		aMap.addMarker(new MarkerOptions().position(latLng).title(name));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
