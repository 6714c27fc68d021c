// Stand-in for the AMap search SDK: the address a reverse geocode finds.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String city;
	private final String district;
	private final String formatAddress;

	RegeocodeAddress(String city, String district, String formatAddress) {
		this.city = city;
		this.district = district;
		this.formatAddress = formatAddress;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
