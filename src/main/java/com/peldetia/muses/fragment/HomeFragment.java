/*
 * Starts location updates when the activity is created, shows part of each fix's description as
 * the address, and sends the fix's coordinates to UserService.init. A successful reply sets the
 * organisation count and stores the image and video hosts in MusesApplication, where
 * DynamicFragment reads the image host. lat and lng are written in onLocationChanged and read by
 * the background request it starts. A 12-second check stops location if no fix has arrived, and
 * onPause stops it in any case. Taps on the address and two panels open their screens.
 */
package com.peldetia.muses.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.ixbetia.androidlibary.json.ExtJsonForm;
import com.ixbetia.androidlibary.json.ParseJson;
import com.ixbetia.androidlibary.utils.ToastUtil;
import com.peldetia.muses.MusesApplication;
import com.peldetia.muses.R;
import com.peldetia.muses.activitys.home.HomeListActivity;
import com.peldetia.muses.activitys.home.HomeLocationActivity;
import com.peldetia.muses.activitys.test.ChildTestActivity;
import com.peldetia.muses.model.InitView;
import com.peldetia.muses.service.UserService;
import com.peldetia.muses.service.impl.UserServiceImpl;
import com.peldetia.muses.widght.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements AMapLocationListener, Runnable, View.OnClickListener{
	private static final String INIT = "init";
	private TextView tv_address,tv_number;
	private LinearLayout line_near,line_test;
	private List<View> listViews;
	private LocationManagerProxy aMapLocManager = null; 
	private Handler handler = new Handler();
	private AMapLocation aMapLocation;
	private double lat,lng;
	private UserService userService = new UserServiceImpl();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Arguments are provider, minimum time of 2000 ms and minimum distance of 10 m between
		// updates; this fragment is the listener.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// Calls run() once after 12 seconds to stop location if still no fix has arrived.
		handler.postDelayed(this, 12000);
		Typeface.createFromAsset(getActivity().getAssets(), "font/number.ttf");
		tv_address.setOnClickListener(this);
		line_near.setOnClickListener(this);
		line_test.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		line_near = (LinearLayout) view.findViewById(R.id.line_near);
		line_test = (LinearLayout) view.findViewById(R.id.line_test);
		return view;
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		super.onAsyncTaskStart(taskName, params);
		// The null check keeps a second init, started while a dialog is already up, from opening
		// another one.
		if(taskName.equals(INIT) && progressDlg == null){
			progressDlg = new ProgressDialog(getActivity(), R.string.loading);
			progressDlg.show();
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		Object result = null;
		if(taskName.equals(INIT)){
			Map<String , String> _map = new HashMap<String, String>();
			// Coordinates are sent as decimal strings; init runs only from onLocationChanged, so
			// they always come from a real fix.
			_map.put("lng", String.valueOf(lng));
			_map.put("lat", String.valueOf(lat));
			result = userService.init(getActivity(),_map);
		}else{
			result= super.onAsyncTaskInBackground(taskName, params);
		}
		return result;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		super.onAsyncTaskEnd(taskId, taskName, params, result);
		if(taskName.equals(INIT)){
			ExtJsonForm extJsonForm=(ExtJsonForm) result;
			try {
				if(extJsonForm.isSuccess()){
					// Besides the count, the image and video hosts are stored application-wide for
					// later image and video URLs.
					InitView initView = (InitView)ParseJson.parseClass(extJsonForm.getData(), InitView.class);
					tv_number.setText(String.valueOf(initView.getOrgcount()));
					MusesApplication.setImghost(initView.getImghost());
					MusesApplication.setVideohost(initView.getVideohost());
				}else{
					ToastUtil.showToast(getActivity(), extJsonForm.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(progressDlg != null){
				progressDlg.dismiss();
				progressDlg = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			Intent locationIntent = new Intent(getActivity(), HomeLocationActivity.class);
			startActivity(locationIntent);
			break;
		case R.id.line_near:
			Intent homeListIntent = new Intent(getActivity(), HomeListActivity.class);
			startActivity(homeListIntent);
			break;
		case R.id.line_test:
			Intent childTestIntent = new Intent(getActivity(), ChildTestActivity.class);
			startActivity(childTestIntent);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopLocation();
	}
	/** 
	 * 销毁定位
	 */
	private void stopLocation(){
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored, leaving the last coordinates and address in place.
		if(location!=null){
			aMapLocation = location;
			lat = location.getLatitude();//获取纬度
			lng = location.getLongitude();//获取经度
			String desc = "";
			Bundle locBundle = location.getExtras();
			if(locBundle != null){
				locBundle.getString("citycode");
				desc = locBundle.getString("desc");
				if(desc == null){
					desc = "";
				}
			}
			String address = "";
			// The description is split on spaces and tokens from the third one onward are joined
			// without spaces: "a b c d" gives "cd", and a description with two or fewer tokens
			// gives an empty address.
			for (int i = 0; i < desc.split(" ").length; i++) {
				if(i>1){
					address += desc.split(" ")[i];
				}
			}
			tv_address.setText(address);
			// Every accepted fix starts another init request; one that starts while an earlier one
			// is still on its way keeps the progress dialog already showing.
			executeAsyncTask(INIT);
		}
		
	}

	@Override
	public void run() {
		if(aMapLocation == null){
			stopLocation();//销毁掉定位
		}
	}
	
}
