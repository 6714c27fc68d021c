// Stand-in for the AMap map SDK: the state of a MapView. It keeps the markers, the camera and the
// user's location, and fires the listeners the code registers: camera change (on moveCamera and
// on a drag of the view), map click, marker click (by default the marker's info window opens and
// the camera centres on it), info window click, and the location source, which it activates
// while the location layer is on and the view is resumed. Screen points map to coordinates
// linearly around the camera centre.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.PointF;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap implements Marker.Host {

	/** Locate once and centre the camera on that location. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMarkerClickListener {
		/** Returns true when the click is handled; false leaves the default (info window, centring). */
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10);

	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;

	private LocationSource locationSource;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private boolean locationActive;
	private boolean located;
	private Location myLocation;

	private Marker infoWindowMarker;

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null) {
				return;
			}
			myLocation = location;
			if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
				located = true;
				moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), Float.NaN));
			}
			view.invalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/**
	 * Returns every marker the map holds, whether or not it is on screen; the AMap SDK returns
	 * only the markers in the visible area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		cameraMoved(true);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		deactivateLocation();
		locationSource = source;
		activateLocation();
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			activateLocation();
		} else {
			deactivateLocation();
		}
		view.invalidate();
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	// ---- used by MapView ----

	void activateLocation() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			located = false;
			locationSource.activate(locationListener);
		}
	}

	void deactivateLocation() {
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	List<Marker> markers() {
		return markers;
	}

	Location myLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	MyLocationStyle myLocationStyle() {
		return myLocationStyle;
	}

	Marker infoWindowMarker() {
		return infoWindowMarker;
	}

	void restoreCamera(CameraPosition position) {
		camera = position;
	}

	/**
	 * Degrees scale linearly on both axes here, whereas the AMap SDK uses a Mercator projection,
	 * so positions away from the centre land at other pixels than on the real map.
	 */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, camera.zoom) / 360.0;
	}

	PointF toScreen(LatLng point) {
		double scale = pixelsPerDegree();
		return new PointF((float) (view.getWidth() / 2.0 + (point.longitude - camera.target.longitude) * scale),
				(float) (view.getHeight() / 2.0 - (point.latitude - camera.target.latitude) * scale));
	}

	LatLng fromScreen(float x, float y) {
		double scale = pixelsPerDegree();
		return new LatLng(camera.target.latitude - (y - view.getHeight() / 2.0) / scale,
				camera.target.longitude + (x - view.getWidth() / 2.0) / scale);
	}

	/** A drag of the view by (dx, dy) pixels moves the camera the other way. */
	void scrollBy(float dx, float dy) {
		double scale = pixelsPerDegree();
		camera = new CameraPosition(new LatLng(camera.target.latitude + dy / scale, camera.target.longitude - dx / scale), camera.zoom);
		cameraMoved(false);
	}

	void scrollFinished() {
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	void cameraMoved(boolean finished) {
		view.invalidate();
		view.requestLayout();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			if (finished) {
				cameraChangeListener.onCameraChangeFinish(camera);
			}
		}
	}

	void markerTapped(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		marker.showInfoWindow();
		moveCamera(new CameraUpdate(marker.getPosition(), Float.NaN));
	}

	void mapTapped(float x, float y) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	void infoWindowClicked(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	// ---- Marker.Host ----

	@Override
	public void showInfoWindow(Marker marker) {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		// With no adapter, or with one that gives null from both methods, no window opens here;
		// the AMap SDK then shows its default window with the marker's title.
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window != null) {
			infoWindowMarker = marker;
			view.showInfoWindow(marker, window);
		}
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (marker == infoWindowMarker) {
			infoWindowMarker = null;
			view.hideInfoWindow();
		}
	}

	@Override
	public void remove(Marker marker) {
		hideInfoWindow(marker);
		markers.remove(marker);
		view.invalidate();
	}
}
