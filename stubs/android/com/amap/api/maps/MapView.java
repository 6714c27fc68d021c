// Stand-in for the AMap map SDK: a plain view that shows its AMap's markers, the user's location
// and an open info window on a blank background. A tap on a marker clicks it, a tap elsewhere
// clicks the map, a drag moves the camera and a tap on the info window clicks that. The camera is
// kept across onSaveInstanceState/onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

public class MapView extends FrameLayout {

	private static final int DOT_RADIUS = 12;

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private View infoWindow;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("mapview_zoom")) {
			map.restoreCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble("mapview_lat"),
					savedInstanceState.getDouble("mapview_lng")), savedInstanceState.getFloat("mapview_zoom")));
		}
	}

	public void onResume() {
		map.activateLocation();
	}

	public void onPause() {
		map.deactivateLocation();
	}

	public void onDestroy() {
		map.deactivateLocation();
		hideInfoWindow();
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDouble("mapview_lat", camera.target.latitude);
		outState.putDouble("mapview_lng", camera.target.longitude);
		outState.putFloat("mapview_zoom", camera.zoom);
	}

	void showInfoWindow(final Marker marker, View window) {
		hideInfoWindow();
		infoWindow = window;
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.infoWindowClicked(marker);
			}
		});
		addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindow() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Marker marker = map.infoWindowMarker();
		if (infoWindow != null && marker != null) {
			PointF point = map.toScreen(marker.getPosition());
			int x = (int) point.x - infoWindow.getMeasuredWidth() / 2;
			int y = (int) point.y - iconHeight(marker.getIcon()) - infoWindow.getMeasuredHeight();
			infoWindow.layout(x, y, x + infoWindow.getMeasuredWidth(), y + infoWindow.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xffeef0e8);
		for (Marker marker : map.markers()) {
			PointF point = map.toScreen(marker.getPosition());
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
			if (icon != null && !icon.isRecycled()) {
				canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), paint);
			} else {
				// A marker without a decodable icon is drawn as a red dot here, where the AMap SDK
				// draws its default marker image.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				canvas.drawCircle(point.x, point.y - DOT_RADIUS, DOT_RADIUS, paint);
			}
		}
		Location location = map.myLocation();
		if (location != null) {
			MyLocationStyle style = map.myLocationStyle();
			PointF point = map.toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
			Bitmap icon = style.getMyLocationIcon() == null ? null : style.getMyLocationIcon().getBitmap(getContext());
			if (icon != null) {
				canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight() / 2f, paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xff3377ff);
				canvas.drawCircle(point.x, point.y, DOT_RADIUS, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(style.getStrokeColor());
			paint.setStrokeWidth(style.getStrokeWidth());
			canvas.drawCircle(point.x, point.y, DOT_RADIUS * 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Only one-pointer taps and drags are handled; a pinch, which zooms the AMap SDK's map,
		// changes nothing here.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				map.scrollBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.scrollFinished();
			} else {
				tap(x, y);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Clicks the top marker under the point, or the map. */
	private void tap(float x, float y) {
		for (int i = map.markers().size() - 1; i >= 0; i--) {
			Marker marker = map.markers().get(i);
			PointF point = map.toScreen(marker.getPosition());
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
			float halfWidth = icon == null ? DOT_RADIUS : icon.getWidth() / 2f;
			if (x >= point.x - halfWidth && x <= point.x + halfWidth && y >= point.y - iconHeight(marker.getIcon()) && y <= point.y) {
				map.markerTapped(marker);
				return;
			}
		}
		map.mapTapped(x, y);
	}

	private int iconHeight(BitmapDescriptor descriptor) {
		Bitmap icon = descriptor == null ? null : descriptor.getBitmap(getContext());
		return icon == null ? DOT_RADIUS * 2 : icon.getHeight();
	}
}
