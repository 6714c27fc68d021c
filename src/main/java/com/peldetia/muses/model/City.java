/*
 * Mutable bean for one city: each field has a bare getter and setter with no validation, so unset
 * numbers stay 0 and unset strings stay null.
 */
package com.peldetia.muses.model;

/**
 * A city from the city list. sortLetters is filled on the client for the index bar.
 */
public class City {
	private String name;
	private int provinceId;
	private String code;
	/**
	 * amapLat and amapLng are double degrees that default to 0.0 when never set, and 0.0 is also a
	 * real coordinate, so it cannot mark an absent value.
	 */
	private double amapLat;
	private double amapLng;
	private String sortLetters;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public double getAmapLat() {
		return amapLat;
	}
	public void setAmapLat(double amapLat) {
		this.amapLat = amapLat;
	}

	public double getAmapLng() {
		return amapLng;
	}
	public void setAmapLng(double amapLng) {
		this.amapLng = amapLng;
	}

	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
