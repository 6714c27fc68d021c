package com.peldetia.muses.activitys.circle;

import android.content.Intent;

import com.peldetia.muses.R;

/**
 * 修改地址. 从当前定位开始, 点地图换位置并查出它的地址 (查不到时手填, 也可以手改).
 * 确定后以 RESULT_OK 返回 "address", "lat", "lng", 都是 String.
 */
public class UpdateAddressActivity extends MapActivity {

	public UpdateAddressActivity() {
		super(R.layout.activity_update_address, "修改地址");
	}

	@Override
	protected void putResult(Intent intent, String city, double lat, double lng) {
		intent.putExtra("lat", String.valueOf(lat));
		intent.putExtra("lng", String.valueOf(lng));
	}
}
