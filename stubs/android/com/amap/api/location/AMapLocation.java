// Stand-in for the AMap location SDK: a fix from Android's LocationManager with the city, the
// district and a "desc" extra added. The city is the system property "muses.city" (default
// "杭州"), the district "muses.district" (default "西湖区"). "desc" is an address of
// space-separated parts: country, city, district, then the coordinates, e.g.
// "中国 杭州 西湖区 (30.2741,120.1551)".
package com.amap.api.location;

import java.util.Locale;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private final String city;
	private final String district;

	public AMapLocation(Location location) {
		super(location);
		city = System.getProperty("muses.city", "杭州");
		district = System.getProperty("muses.district", "西湖区");
		Bundle extras = new Bundle();
		extras.putString("desc", "中国 " + city + " " + district + " "
				+ String.format(Locale.US, "(%.4f,%.4f)", getLatitude(), getLongitude()));
		setExtras(extras);
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
