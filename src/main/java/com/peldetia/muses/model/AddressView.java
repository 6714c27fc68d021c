/*
 * Serializable data holder of an address's id, text and coordinates, with plain getters and
 * setters and no logic.
 */
package com.peldetia.muses.model;

import java.io.Serializable;

/**
 * A saved address: its id, text and position.
 */
public class AddressView implements Serializable {
	/**
	 * A fixed id keeps serialized forms readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String address;
	/**
	 * Coordinates are held as two fields, lat then lng, and both default to 0.0 when never set.
	 */
	private double lat;
	private double lng;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
}
