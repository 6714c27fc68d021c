// Stand-in for the AMap map SDK: what a new marker looks like and where it goes.
package com.amap.api.maps.model;

public class MarkerOptions {

	LatLng position;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** Accepted; the stand-in map draws flat. */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	/** Accepted; the stand-in map does not drag markers. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
