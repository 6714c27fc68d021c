/*
 * Base for screens that hold a MapView. A subclass calls setUpMap from onCreate, which sets the
 * layout, title and back button and creates the map. The lifecycle overrides then pass resume,
 * pause, state saving and destroy on to that MapView. They use mMapView, so setUpMap must run
 * before onResume.
 */
package com.peldetia.muses.activitys;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.peldetia.muses.R;

/**
 * 带地图 (R.id.map_mapview) 的页面: 放好布局, 标题和返回键, 建好地图, 把页面的生命周期转给地图.
 */
public abstract class MapBaseActivity extends BaseActivity {
	private MapView mMapView;

	/**
	 * 放好布局和标题, 建好地图并返回它. 在 onCreate 里调用.
	 */
	protected AMap setUpMap(int layoutId, String title, Bundle savedInstanceState) {
		setContentView(layoutId);
		getTitleActionBar().setUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleActionBar().setTitle(title);
		mMapView = (MapView) findViewById(R.id.map_mapview);
		// The saved state is passed in so the map view can restore itself when the activity is
		// recreated.
		mMapView.onCreate(savedInstanceState);
		return mMapView.getMap();
	}

	/**
	 * 在这一点标出带标题的点, 并把地图移到那里.
	 */
	protected void showPlace(AMap aMap, double lat, double lng, String title) {
		LatLng latLng = new LatLng(lat, lng);
		aMap.addMarker(new MarkerOptions().position(latLng).title(title));
		// moveCamera jumps to the marker at zoom level 15 with no animation.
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
