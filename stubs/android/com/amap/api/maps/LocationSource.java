// Stand-in for the AMap map SDK: the code's source of locations for the map's location layer.
// The map activates it with a listener that the code then feeds.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
