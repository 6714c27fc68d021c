// Stand-in for the AMap map SDK: a change of the map camera (a new centre and, if given, zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target == null ? current.target : target, Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
