// Stand-in for the AMap search SDK's geocoder. The app makes no search with it, only registers
// its listener, so the stand-in keeps the listener and answers nothing.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
	}
}
