package com.peldetia.muses.model;

/**
 * A key/value pair for the filter lists.
 */
public class CodeItemView {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
