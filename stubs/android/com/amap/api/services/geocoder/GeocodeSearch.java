// Stand-in for the AMap search SDK's geocoder: answers a reverse geocode request, without a
// network, through its listener on the main thread with result code 0 (success) and an address
// built from the coordinates: the city (system property "muses.city", default "杭州"), the
// district ("muses.district", default "西湖区") and the coordinates, e.g.
// "杭州西湖区(30.2741,120.1551)".
package com.amap.api.services.geocoder;

import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		String city = System.getProperty("muses.city", "杭州");
		String district = System.getProperty("muses.district", "西湖区");
		final RegeocodeAddress address = new RegeocodeAddress(city, district, city + district
				+ String.format(Locale.US, "(%.4f,%.4f)", point.getLatitude(), point.getLongitude()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
				}
			}
		});
	}
}
