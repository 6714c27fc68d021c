// Stand-in for the AMap location SDK: hands on fixes from Android's LocationManager (GPS and
// network providers). A last known fix is handed on right after the request, later fixes as they
// arrive; each reaches the listener on the main thread as an AMapLocation.
package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The provider name is not used: fixes come from the GPS and network providers. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		Request request = new Request(listener);
		requests.put(listener, request);
		Location last = null;
		for (String name : PROVIDERS) {
			try {
				if (!locationManager.getAllProviders().contains(name)) {
					continue;
				}
				Location known = locationManager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
				locationManager.requestLocationUpdates(name, minTime, minDistance, request, Looper.getMainLooper());
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (last != null) {
			request.lastKnown = last;
			handler.post(request);
		}
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Request request = requests.remove(listener);
		if (request != null) {
			handler.removeCallbacks(request);
			locationManager.removeUpdates(request);
		}
	}

	public void destroy() {
		for (Request request : requests.values()) {
			handler.removeCallbacks(request);
			locationManager.removeUpdates(request);
		}
		requests.clear();
	}

	public void destory() {
		destroy();
	}

	/** One listener's registration: turns Android fixes into AMapLocations. */
	private static class Request implements LocationListener, Runnable {

		private final AMapLocationListener listener;
		private Location lastKnown;

		Request(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			onLocationChanged(lastKnown);
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(new AMapLocation(location));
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
	}
}
