package com.peldetia.muses.activitys.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.BaseActivity;

/**
 * 我的位置: 在地图上显示当前定位和它的地址.
 */
public class HomeLocationActivity extends BaseActivity {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_location);
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle("我的位置");
		((TextView) findViewById(R.id.tv_address)).setText(MusesApplication.getAddress());

		mMapView = (MapView) findViewById(R.id.map_mapview);
		mMapView.onCreate(savedInstanceState);
		// 还没有定位时不标点
		if (MusesApplication.getLat() != 0 || MusesApplication.getLng() != 0) {
			AMap aMap = mMapView.getMap();
			LatLng latLng = new LatLng(MusesApplication.getLat(), MusesApplication.getLng());
			aMap.addMarker(new MarkerOptions().position(latLng).title(MusesApplication.getAddress()));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		}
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
