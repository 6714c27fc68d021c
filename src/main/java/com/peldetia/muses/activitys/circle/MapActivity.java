/*
 * Lets the user pick a place on the map and returns its address, city and coordinates. onCreate
 * takes the starting point, city and address from MusesApplication's current location. Each map
 * tap moves the single marker, clears the address and starts a background reverse-geocode task.
 * The task's result fills the address and city only if the point has not changed since the tap.
 * submit requires both a point and an address, then calls putResult, which subclasses may
 * override, and finishes with RESULT_OK.
 */
package com.peldetia.muses.activitys.circle;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.MapBaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * 在地图上选位置. 从当前定位开始, 点地图换位置并查出它的地址 (查不到时手填, 也可以手改).
 * 确定后以 RESULT_OK 返回 "address", "city" (String) 和 "lat", "lng" (double).
 */
public class MapActivity extends MapBaseActivity implements AMap.OnMapClickListener {
	/**
	 * One task name is shared by executeAsyncTask, onAsyncTaskInBackground and onAsyncTaskEnd to
	 * pick out the address lookup.
	 */
	private static final String REGEOCODE = "regeocode";

	private AMap aMap;
	/**
	 * The one marker on the map; showPoint removes it before adding the next.
	 */
	private Marker mMarker;
	private EditText mEdAddress;
	/**
	 * A point of 0, 0 means nothing is chosen: onCreate draws no marker for it and submit rejects
	 * it.
	 */
	private double mLat, mLng;
	private String mCity;

	/**
	 * Set by the constructors, so subclasses change only the layout and title while onCreate stays
	 * shared.
	 */
	private final int mLayoutId;
	private final String mTitle;

	public MapActivity() {
		this(R.layout.activity_map, "选择位置");
	}

	/**
	 * 给只换布局 (含 map_address 和 map_mapview) 和标题的页面用.
	 */
	protected MapActivity(int layoutId, String title) {
		mLayoutId = layoutId;
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aMap = setUpMap(mLayoutId, mTitle, savedInstanceState);
		getTitleActionBar().setTextRight("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		mEdAddress = (EditText) findViewById(R.id.map_address);
		aMap.setOnMapClickListener(this);

		// 从当前定位开始
		mLat = MusesApplication.getLat();
		mLng = MusesApplication.getLng();
		mCity = MusesApplication.getCity();
		mEdAddress.setText(MusesApplication.getAddress());
		// With no location yet, both values are 0, so no marker is drawn and the camera stays
		// where the map starts.
		if (mLat != 0 || mLng != 0) {
			showPoint();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLng), 15));
		}
	}

	private void showPoint() {
		// Removing the old marker first keeps exactly one on the map; after three taps, only the
		// last point is marked.
		if (mMarker != null) {
			mMarker.remove();
		}
		mMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(mLat, mLng)));
	}

	@Override
	public void onMapClick(LatLng latLng) {
		mLat = latLng.latitude;
		mLng = latLng.longitude;
		showPoint();
		// 旧地址不再对应新位置; 查到地址后填入, 查不到由用户填写
		mEdAddress.setText("");
		// The coordinates go in as task params so that onAsyncTaskEnd can compare them with the
		// point current when the lookup ends.
		executeAsyncTask(REGEOCODE, new Object[] { mLat, mLng });
	}

	private void submit() {
		String address = mEdAddress.getText().toString().trim();
		// The point is checked before the address, so an untouched map asks for a point first.
		if (mLat == 0 && mLng == 0) {
			ToastUtil.showToast(getApplicationContext(), "请在地图上点选位置");
			return;
		}
		if (address.length() == 0) {
			ToastUtil.showToast(getApplicationContext(), "请输入地址");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("address", address);
		// The address is written here rather than in putResult, so every override returns it
		// without adding it itself.
		putResult(intent, mCity, mLat, mLng);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 把选好的城市和坐标放进返回的 intent.
	 */
	protected void putResult(Intent intent, String city, double lat, double lng) {
		intent.putExtra("city", city);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if (taskName.equals(REGEOCODE)) {
			// 坐标查地址, 查不到返回 null
			if (!Geocoder.isPresent()) {
				return null;
			}
			// Asks for at most one match. An exception from getFromLocation leaves this method
			// instead of returning null.
			List<Address> list = new Geocoder(this, Locale.getDefault()).getFromLocation(
					(Double) params[0], (Double) params[1], 1);
			// A null list and an empty list both become null, which onAsyncTaskEnd treats as no
			// address found.
			return list == null || list.isEmpty() ? null : list.get(0);
		}
		return super.onAsyncTaskInBackground(taskName, params);
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		// 只用最后一次点选的结果
		if (taskName.equals(REGEOCODE) && result != null && (Double) params[0] == mLat
				&& (Double) params[1] == mLng) {
			// Reaching here means the params equal the current point. If the user taps A and then
			// B before A's lookup ends, A's coordinates no longer match mLat and mLng, so A's
			// result is dropped.
			Address address = (Address) result;
			// A null address line leaves the field empty or as the user typed it; a null locality
			// keeps the previous city.
			if (address.getAddressLine(0) != null) {
				mEdAddress.setText(address.getAddressLine(0));
			}
			if (address.getLocality() != null) {
				mCity = address.getLocality();
			}
		}
	}
}
